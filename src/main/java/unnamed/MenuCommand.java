package unnamed;

import java.util.Vector;

public final class MenuCommand
implements Action {
    public int action;

    public MenuCommand(int n) {
        this.action = n;
    }

    public final void perform() {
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
                CommandDispatcher.showToast(new StringBuffer(String.valueOf(CommandDispatcher.onOffText(BlobNames.secondaryMode = BlobNames.secondaryMode ^ true))).append(ImageBank.decode((int)(10 + (10 << 2) + (3 + (3 + 3))) / (10 + 2 * 10), (int)98, "")).toString());
                BlobNames.primaryMode = false;
                return;
            }
            case 14: {
                CommandDispatcher.showToast(new StringBuffer(String.valueOf(CommandDispatcher.onOffText(BlobNames.primaryMode = BlobNames.primaryMode ^ true))).append(BlobNames.decode("", (int)(14 * 10 + (4 + (4 + 4))) / (14 * 4), (int)117)).toString());
                BlobNames.secondaryMode = false;
                return;
            }
            case 26: 
            case 27: {
                this.openToggleMenu();
                return;
            }
            case 28: {
                CommandDispatcher.autoEnabled = CommandDispatcher.autoEnabled ^ true;
                CommandDispatcher.showToast(new StringBuffer(String.valueOf(CommandDispatcher.onOffText(CommandDispatcher.autoEnabled))).append(BlockNames.decode((int)(9 + (9 << 2) + (2 + 2)) / (5 + 5), (int)73, "")).toString());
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
            case 57: {
                CommandDispatcher.controller.setMode(0);
                return;
            }
            case 58: {
                CommandDispatcher.controller.setMode(1);
                return;
            }
            case 59: {
                CommandDispatcher.controller.setMode(3);
                return;
            }
            case 19: {
                CommandDispatcher.pendingFlags[0] = true;
                return;
            }
            case 18: {
                MenuBuilder.showConfirm(BlobNames.decode("", (int)(21 * 11 + (4 + 4)) / (2 * 21), (int)21), FixedStringDecoder.decode("", (int)(12 + (12 << 2) + (3 + (3 + 3))) / (5 + 5 + 5)), new WorkerTask(58));
                return;
            }
            case 78: {
                CommandDispatcher.loopEnabled = CommandDispatcher.loopEnabled ^ true;
                CommandDispatcher.showToast(new StringBuffer(String.valueOf(CommandDispatcher.onOffText(CommandDispatcher.loopEnabled))).append(BlockStringDecoder.decode("", (int)((11 << 3) + (4 + 4)) / (8 << 2), (int)63)).toString());
                CommandDispatcher.loopCounter = 0;
                return;
            }
            case 88: {
                SettingsForm.setDelay(20L);
                return;
            }
            case 89: {
                SettingsForm.setDelay(70L);
                return;
            }
            case 90: {
                SettingsForm.setDelay(50L);
                return;
            }
        }
    }

    public void openOptionsMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(BlobNames.decode("", (int)(20 + 6 * 20 + (4 + 4)) / (2 * 20), (int)86), new MenuCommand(4)));
        vector.addElement(new MenuItem(BlockStringDecoder.decode("", (int)(14 + (14 << 2) + (3 + 3)) / (5 + 5 + 5), (int)29), new RepeatedSender(1)));
        vector.addElement(new MenuItem(PrefixStringDecoder.decode("", (int)(20 * 13 + (4 << 2)) / (13 << 2), (int)38), new RepeatedSender(2)));
        MenuManager.getInstance().showMenu(vector, (int)0);
    }

    public void openSpeedMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(PlainStringDecoder.decode((int)(15 * 13 + (4 + (4 + 4))) / (2 * 15 + 15), ""), new MenuCommand(88)));
        vector.addElement(new MenuItem(BlockStringDecoder.decode("", (int)(2 * 8 + (8 << 2) + (2 + 2)) / (6 + 6), (int)57), new MenuCommand(89)));
        vector.addElement(new MenuItem(ImageBank.decode((int)(17 + 6 * 17 + (4 + (4 + 4))) / (7 << 2), (int)104, ""), new MenuCommand(90)));
        MenuManager.getInstance().showMenu(vector, (int)0);
    }

    public void openToggleMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(new StringBuffer(String.valueOf(CommandDispatcher.autoEnabled ? FixedStringDecoder.decode("", (int)(8 + (8 << 2) + (4 + (4 + 4))) / (5 + 5 + 5)) : RecordNames.decode((int)(19 * 18 + (4 << 2)) / (18 << 2), ""))).append(PlainStringDecoder.decode((int)(12 * 9 + (4 + (4 + 4))) / (9 << 2), "")).toString(), new MenuCommand(28)));
        vector.addElement(new MenuItem(new StringBuffer(BlobNames.decode("", (int)(23 + (23 << 2) + (4 + (4 + 4))) / (5 << 2), (int)74)).append(CommandDispatcher.repeatCount).toString(), new MenuCommand(29)));
        vector.addElement(new MenuItem(new StringBuffer(BlobNames.decode("", (int)(9 + (9 << 2) + (3 + 3)) / (5 + 5 + 5), (int)4)).append(CommandDispatcher.amountLimit).toString(), new MenuCommand(30)));
        MenuManager.getInstance().showMenu(vector, (int)0);
    }

    public void openItemMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(RecordNames.decode((int)((20 << 4) + (4 + (4 + 4))) / (20 + 2 * 20), ""), new MenuCommand(31)));
        vector.addElement(new MenuItem(DataNames.decode("", (int)(9 + 9 + (9 << 2) + (3 + 3)) / (6 + 2 * 6)), new MenuCommand(32)));
        vector.addElement(new MenuItem(DataNames.decode("", (int)(12 * 10 + (4 << 2)) / (12 << 2)), new MenuCommand(33)));
        vector.addElement(new MenuItem(PlainStringDecoder.decode((int)(10 + (10 << 2) + (2 + 2)) / (10 + 10), ""), new MenuCommand(34)));
        vector.addElement(new MenuItem(FileNames.decode((int)(17 + 17 + (17 << 2) + (4 + (4 + 4))) / (6 + 2 * 6), (int)25, ""), new MenuCommand(35)));
        vector.addElement(new MenuItem(PrefixStringDecoder.decode("", (int)(8 + 2 * 8 + (2 + 2)) / (3 + 3), (int)33), new MenuCommand(36)));
        vector.addElement(new MenuItem(BlobNames.decode("", (int)(14 * 10 + (4 + 4)) / (2 * 14), (int)93), new MenuCommand(37)));
        vector.addElement(new MenuItem(BlockStringDecoder.decode("", (int)((7 << 2) + (3 + 3)) / (2 * 7), (int)52), new MenuCommand(38)));
        MenuManager.getInstance().showMenu(vector, (int)0);
    }

    public void openAmountMenu() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem(BlockNames.decode((int)((6 << 2) + (2 + 2)) / (2 * 6), (int)73, ""), new MenuCommand(39)));
        vector.addElement(new MenuItem(ImageBank.decode((int)(7 + 6 * 7 + (3 + 3)) / (2 * 7), (int)86, ""), new MenuCommand(40)));
        vector.addElement(new MenuItem(BlobNames.decode("", (int)((16 << 3) + (4 + 4)) / (8 << 2), (int)34), new MenuCommand(41)));
        vector.addElement(new MenuItem(BlockNames.decode((int)(16 * 14 + (4 << 2)) / (14 << 2), (int)62, ""), new MenuCommand(42)));
        vector.addElement(new MenuItem(BlockNames.decode((int)((19 << 2) + (4 + (4 + 4))) / (19 + 2 * 19), (int)84, ""), new MenuCommand(43)));
        vector.addElement(new MenuItem(BlockNames.decode((int)(10 * 9 + (2 + 2)) / (2 * 9), (int)21, ""), new MenuCommand(44)));
        vector.addElement(new MenuItem(PlainStringDecoder.decode((int)(8 + 8 + (8 << 2) + (3 + (3 + 3))) / (8 + 2 * 8), ""), new MenuCommand(45)));
        vector.addElement(new MenuItem(ImageBank.decode((int)(9 + (9 << 2) + (2 + 2)) / (5 + 5), (int)110, ""), new MenuCommand(46)));
        vector.addElement(new MenuItem(RecordNames.decode((int)(16 + 6 * 16 + (4 + 4)) / (2 * 16), ""), new MenuCommand(47)));
        MenuManager.getInstance().showMenu(vector, (int)0);
    }
}
