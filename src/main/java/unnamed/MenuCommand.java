/*
 * A menu Action that holds either an int action code (first constructor) or a byte command code
 * (second constructor, which sets action to -1). execute dispatches on action when it is set and
 * on command otherwise. Action codes toggle CommandDispatcher and TextLookup flags with a toast,
 * set repeatCount or amountLimit, set a BaseScreen3 mode, save a volume, or open submenus whose
 * items are more MenuCommands. Command codes open dialogs or send a select packet for each effect
 * in AngelChip.model.effects with a matching object category.
 */
package unnamed;

import java.util.Vector;

import main.AngelChip;

public final class MenuCommand
implements Action {
    public int action;

    public MenuCommand(int n) {
        this.action = n;
    }

    private void executeCode() {
        // Every case returns at once; codes with no case do nothing.
        switch (this.action) {
            case 56: {
                this.openOptionsMenu();
                return;
            }
            case 87: {
                this.openSpeedMenu();
                return;
            }
            case 15: {
                // Flips secondaryMode by XOR with true, toasts its on/off text with a suffix, then
                // clears primaryMode. Case 14 mirrors this, so after either command at most one of
                // the two modes is on.
                CommandDispatcher.showToast(new StringBuffer(String.valueOf(CommandDispatcher.onOffText(TextLookup.secondaryMode = TextLookup.secondaryMode ^ true))).append(ConfigStore.decodeString((int)(10 + (10 << 2) + (3 + (3 + 3))) / (10 + 2 * 10), (int)98, "")).toString());
                TextLookup.primaryMode = false;
                return;
            }
            case 14: {
                CommandDispatcher.showToast(new StringBuffer(String.valueOf(CommandDispatcher.onOffText(TextLookup.primaryMode = TextLookup.primaryMode ^ true))).append(TextLookup.decodeString("", (int)(14 * 10 + (4 + (4 + 4))) / (14 * 4), (int)117)).toString());
                TextLookup.secondaryMode = false;
                return;
            }
            // Codes 26 and 27 open the same menu.
            case 26: 
            case 27: {
                this.openToggleMenu();
                return;
            }
            case 28: {
                CommandDispatcher.autoEnabled = CommandDispatcher.autoEnabled ^ true;
                // The toast shows the state just set.
                CommandDispatcher.showToast(new StringBuffer(String.valueOf(CommandDispatcher.onOffText(CommandDispatcher.autoEnabled))).append(MainMenu.transformString((int)(9 + (9 << 2) + (2 + 2)) / (5 + 5), (int)73, "")).toString());
                return;
            }
            case 29: {
                this.openItemMenu();
                return;
            }
            case 30: {
                this.openAmountMenu();
                return;
            }
            // Codes 31 to 38 set repeatCount to code minus 29, giving 2 to 9. openItemMenu lists
            // them in that order.
            case 31: {
                CommandDispatcher.repeatCount = 2;
                return;
            }
            case 32: {
                CommandDispatcher.repeatCount = 3;
                return;
            }
            case 33: {
                CommandDispatcher.repeatCount = 4;
                return;
            }
            case 34: {
                CommandDispatcher.repeatCount = 5;
                return;
            }
            case 35: {
                CommandDispatcher.repeatCount = 6;
                return;
            }
            case 36: {
                CommandDispatcher.repeatCount = 7;
                return;
            }
            case 37: {
                CommandDispatcher.repeatCount = 8;
                return;
            }
            case 38: {
                CommandDispatcher.repeatCount = 9;
                return;
            }
            // Codes 39 to 47 set amountLimit from 100 up to 50000, in the order openAmountMenu
            // lists them.
            case 39: {
                CommandDispatcher.amountLimit = 100;
                return;
            }
            case 40: {
                CommandDispatcher.amountLimit = 500;
                return;
            }
            case 41: {
                CommandDispatcher.amountLimit = 1000;
                return;
            }
            case 42: {
                CommandDispatcher.amountLimit = 2000;
                return;
            }
            case 43: {
                CommandDispatcher.amountLimit = 5000;
                return;
            }
            case 44: {
                CommandDispatcher.amountLimit = 10000;
                return;
            }
            case 45: {
                CommandDispatcher.amountLimit = 20000;
                return;
            }
            case 46: {
                CommandDispatcher.amountLimit = 30000;
                return;
            }
            case 47: {
                CommandDispatcher.amountLimit = 50000;
                return;
            }
            // Codes 57, 58 and 59 give modes 0, 1 and 3; no code here sets mode 2.
            case 57: {
                BaseScreen3.setMode(0);
                return;
            }
            case 58: {
                BaseScreen3.setMode(1);
                return;
            }
            case 59: {
                BaseScreen3.setMode(3);
                return;
            }
            case 19: {
                CommandDispatcher.pendingFlags[0] = true;
                return;
            }
            case 18: {
                // The opened menu runs a WorkerTask built with 58 as its action.
                MenuBuilder.openMenu(TextLookup.decodeString("", (int)(21 * 11 + (4 + 4)) / (2 * 21), (int)21), ChatListScreen.xorDecode("", (int)(12 + (12 << 2) + (3 + (3 + 3))) / (5 + 5 + 5)), new WorkerTask(58));
                return;
            }
            case 78: {
                CommandDispatcher.loopEnabled = CommandDispatcher.loopEnabled ^ true;
                CommandDispatcher.showToast(new StringBuffer(String.valueOf(CommandDispatcher.onOffText(CommandDispatcher.loopEnabled))).append(BlockStringDecoder.xorTransform("", (int)((11 << 3) + (4 + 4)) / (8 << 2), (int)63)).toString());
                // The counter is reset on every toggle, whether looping turns on or off.
                CommandDispatcher.loopCounter = 0;
                return;
            }
            case 88: {
                // Codes 88, 89 and 90 save 20, 70 and 50, so openSpeedMenu, which lists them in
                // code order, shows those values in that order.
                SettingsForm.saveVolume(20L);
                return;
            }
            case 89: {
                SettingsForm.saveVolume(70L);
                return;
            }
            case 90: {
                SettingsForm.saveVolume(50L);
                return;
            }
        }
    }

    public void openOptionsMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(TextLookup.decodeString("", (int)(20 + 6 * 20 + (4 + 4)) / (2 * 20), (int)86), new MenuCommand(4)));
        // Two of the three entries are RepeatedSender actions built with 1 and 2.
        vector.addElement(new MenuItem(BlockStringDecoder.xorTransform("", (int)(14 + (14 << 2) + (3 + 3)) / (5 + 5 + 5), (int)29), new RepeatedSender(1)));
        vector.addElement(new MenuItem(StringDecoderB.decode("", (int)(20 * 13 + (4 << 2)) / (13 << 2), (int)38), new RepeatedSender(2)));
        MenuHost.getInstance().showMenu(vector, (int)0);
    }

    public void openSpeedMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(Camera.decodeString((int)(15 * 13 + (4 + (4 + 4))) / (2 * 15 + 15), ""), new MenuCommand(88)));
        vector.addElement(new MenuItem(BlockStringDecoder.xorTransform("", (int)(2 * 8 + (8 << 2) + (2 + 2)) / (6 + 6), (int)57), new MenuCommand(89)));
        vector.addElement(new MenuItem(ConfigStore.decodeString((int)(17 + 6 * 17 + (4 + (4 + 4))) / (7 << 2), (int)104, ""), new MenuCommand(90)));
        MenuHost.getInstance().showMenu(vector, (int)0);
    }

    public void openToggleMenu() {
        Vector vector = new Vector();
        // Labels are built when the menu opens, so each one shows the current auto state,
        // repeatCount and amountLimit. Choosing an entry runs code 28, 29 or 30.
        vector.addElement(new MenuItem(new StringBuffer(String.valueOf(CommandDispatcher.autoEnabled ? ChatListScreen.xorDecode("", (int)(8 + (8 << 2) + (4 + (4 + 4))) / (5 + 5 + 5)) : ServerRequests.xorText((int)(19 * 18 + (4 << 2)) / (18 << 2), ""))).append(Camera.decodeString((int)(12 * 9 + (4 + (4 + 4))) / (9 << 2), "")).toString(), new MenuCommand(28)));
        vector.addElement(new MenuItem(new StringBuffer(TextLookup.decodeString("", (int)(23 + (23 << 2) + (4 + (4 + 4))) / (5 << 2), (int)74)).append(CommandDispatcher.repeatCount).toString(), new MenuCommand(29)));
        vector.addElement(new MenuItem(new StringBuffer(TextLookup.decodeString("", (int)(9 + (9 << 2) + (3 + 3)) / (5 + 5 + 5), (int)4)).append(CommandDispatcher.amountLimit).toString(), new MenuCommand(30)));
        MenuHost.getInstance().showMenu(vector, (int)0);
    }

    public void openItemMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(ServerRequests.xorText((int)((20 << 4) + (4 + (4 + 4))) / (20 + 2 * 20), ""), new MenuCommand(31)));
        vector.addElement(new MenuItem(BattleScreen.decodeString("", (int)(9 + 9 + (9 << 2) + (3 + 3)) / (6 + 2 * 6)), new MenuCommand(32)));
        vector.addElement(new MenuItem(BattleScreen.decodeString("", (int)(12 * 10 + (4 << 2)) / (12 << 2)), new MenuCommand(33)));
        vector.addElement(new MenuItem(Camera.decodeString((int)(10 + (10 << 2) + (2 + 2)) / (10 + 10), ""), new MenuCommand(34)));
        vector.addElement(new MenuItem(StringDecoderA.xorDecode((int)(17 + 17 + (17 << 2) + (4 + (4 + 4))) / (6 + 2 * 6), (int)25, ""), new MenuCommand(35)));
        vector.addElement(new MenuItem(StringDecoderB.decode("", (int)(8 + 2 * 8 + (2 + 2)) / (3 + 3), (int)33), new MenuCommand(36)));
        vector.addElement(new MenuItem(TextLookup.decodeString("", (int)(14 * 10 + (4 + 4)) / (2 * 14), (int)93), new MenuCommand(37)));
        vector.addElement(new MenuItem(BlockStringDecoder.xorTransform("", (int)((7 << 2) + (3 + 3)) / (2 * 7), (int)52), new MenuCommand(38)));
        MenuHost.getInstance().showMenu(vector, (int)0);
    }

    public void openAmountMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(MainMenu.transformString((int)((6 << 2) + (2 + 2)) / (2 * 6), (int)73, ""), new MenuCommand(39)));
        vector.addElement(new MenuItem(ConfigStore.decodeString((int)(7 + 6 * 7 + (3 + 3)) / (2 * 7), (int)86, ""), new MenuCommand(40)));
        vector.addElement(new MenuItem(TextLookup.decodeString("", (int)((16 << 3) + (4 + 4)) / (8 << 2), (int)34), new MenuCommand(41)));
        vector.addElement(new MenuItem(MainMenu.transformString((int)(16 * 14 + (4 << 2)) / (14 << 2), (int)62, ""), new MenuCommand(42)));
        vector.addElement(new MenuItem(MainMenu.transformString((int)((19 << 2) + (4 + (4 + 4))) / (19 + 2 * 19), (int)84, ""), new MenuCommand(43)));
        vector.addElement(new MenuItem(MainMenu.transformString((int)(10 * 9 + (2 + 2)) / (2 * 9), (int)21, ""), new MenuCommand(44)));
        vector.addElement(new MenuItem(Camera.decodeString((int)(8 + 8 + (8 << 2) + (3 + (3 + 3))) / (8 + 2 * 8), ""), new MenuCommand(45)));
        vector.addElement(new MenuItem(ConfigStore.decodeString((int)(9 + (9 << 2) + (2 + 2)) / (5 + 5), (int)110, ""), new MenuCommand(46)));
        vector.addElement(new MenuItem(ServerRequests.xorText((int)(16 + 6 * 16 + (4 + 4)) / (2 * 16), ""), new MenuCommand(47)));
        MenuHost.getInstance().showMenu(vector, (int)0);
    }

    /**
     * Read only when action is -1, meaning the byte constructor was used.
     */
    private byte command;

    /**
     * Callers must pass a byte, as in new MenuCommand((byte)1), to reach this constructor; a plain
     * int literal selects the int constructor.
     */
    public MenuCommand(byte _command) {
        this.command = _command;
        this.action = -1;
    }
    
    public void execute() {
        if (this.action != -1) {
            this.executeCode();
            return;
        }
        switch (this.command) {
            // Shows a dialog with two choices that lead to commands 1 and 2.
            case 0: {
                final Vector items = new Vector();
                items.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(StringDecoderA.xorDecode((8 + (8 << 2) + (4 << 2)) / (5 << 2), 39, "")))), new MenuCommand((byte)1)));
                items.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(StringDecoderB.decode("", ((15 << 3) + (3 + 3)) / (8 + (8 + 8)), 22)))), new MenuCommand((byte)2)));
                MainCanvas.showDialog(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(StringDecoderB.decode("", (9 + 9 + (9 << 2) + (3 + (3 + 3))) / (6 + (6 + 6)), 28)))), items);
                break;
            }
            case 1: {
                // Shows a menu of four entries that lead to commands 3 to 6.
                final Vector items = new Vector();
                items.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(StringDecoderA.xorDecode(((17 << 3) + (4 + (4 + 4))) / (8 + (8 + 8)), 83, "")))), new MenuCommand((byte)3)));
                items.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(ChatListScreen.xorDecode("", ((16 << 2) + (3 + 3)) / (4 + (4 + 4)))))), new MenuCommand((byte)4)));
                items.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(TextLookup.decodeString("", (23 * 21 + (4 << 2)) / (21 << 2), 107)))), new MenuCommand((byte)5)));
                items.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(BattleScreen.decodeString("", (10 + 10 + (10 << 2) + (4 + 4)) / (6 << 2))))), new MenuCommand((byte)6)));
                MenuHost.getInstance().showMenu(items, 1);
                break;
            }
            case 2: {
                MainCanvas.clearModal();
                break;
            }
            case 3: {
                // Commands 3, 4 and 5 send for object categories 50, 40 and 30; command 6 sends
                // for any of the three. showDefaultMessage runs once per match, and nothing is
                // sent when no effect matches.
                final Vector entries = AngelChip.model.effects;
                for (int i = 0; i < entries.size(); ++i) {
                    final DataRecord entry = (DataRecord)entries.elementAt(i);
                    if (GameDataStore.getObject(entry.code).category == 50) {
                        PacketSender3.getInstance().sendShortByteSelect(entry.code, (byte)0);
                        MainCanvas.showDefaultMessage();
                    }
                }
                break;
            }
            case 4: {
                final Vector entries = AngelChip.model.effects;
                for (int i = 0; i < entries.size(); ++i) {
                    final DataRecord entry = (DataRecord)entries.elementAt(i);
                    if (GameDataStore.getObject(entry.code).category == 40) {
                        PacketSender3.getInstance().sendShortByteSelect(entry.code, (byte)0);
                        MainCanvas.showDefaultMessage();
                    }
                }
                break;
            }
            case 5: {
                final Vector entries = AngelChip.model.effects;
                for (int i = 0; i < entries.size(); ++i) {
                    final DataRecord entry = (DataRecord)entries.elementAt(i);
                    if (GameDataStore.getObject(entry.code).category == 30) {
                        PacketSender3.getInstance().sendShortByteSelect(entry.code, (byte)0);
                        MainCanvas.showDefaultMessage();
                    }
                }
                break;
            }
            case 6: {
                final Vector entries = AngelChip.model.effects;
                for (int i = 0; i < entries.size(); ++i) {
                    final DataRecord entry = (DataRecord)entries.elementAt(i);
                    final GameObject object2 = GameDataStore.getObject(entry.code);
                    if (object2.category == 30 || object2.category == 40 || object2.category == 50) {
                        PacketSender3.getInstance().sendShortByteSelect(entry.code, (byte)0);
                        MainCanvas.showDefaultMessage();
                    }
                }
                break;
            }
        }
    }
}
