package unnamed;

import java.util.Vector;

import main.AngelChip;

public class MenuCommand implements Action
{
    private byte command;

    public MenuCommand(byte _command) {
        this.command = _command;
    }
    
    public void execute() {
        switch (this.command) {
            case 0: {
                final Vector items = new Vector();
                items.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(FileNames.decodeString((8 + (8 << 2) + (4 << 2)) / (5 << 2), 39, "")))), new MenuCommand((byte)1)));
                items.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(PrefixStringDecoder.decodeString("", ((15 << 3) + (3 + 3)) / (8 + (8 + 8)), 22)))), new MenuCommand((byte)2)));
                ScreenManager.showDialog(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(PrefixStringDecoder.decodeString("", (9 + 9 + (9 << 2) + (3 + (3 + 3))) / (6 + (6 + 6)), 28)))), items);
                break;
            }
            case 1: {
                final Vector items = new Vector();
                items.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(FileNames.decodeString(((17 << 3) + (4 + (4 + 4))) / (8 + (8 + 8)), 83, "")))), new MenuCommand((byte)3)));
                items.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(FixedStringDecoder.decodeString("", ((16 << 2) + (3 + 3)) / (4 + (4 + 4)))))), new MenuCommand((byte)4)));
                items.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(BlobNames.decodeString("", (23 * 21 + (4 << 2)) / (21 << 2), 107)))), new MenuCommand((byte)5)));
                items.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(DataNames.decodeString("", (10 + 10 + (10 << 2) + (4 + 4)) / (6 << 2))))), new MenuCommand((byte)6)));
                MenuManager.getInstance().showMenu(items, 1);
                break;
            }
            case 2: {
                ScreenManager.clearModal();
                break;
            }
            case 3: {
                final Vector entries = AngelChip.model.entries;
                for (int i = 0; i < entries.size(); ++i) {
                    final ItemEntry entry = (ItemEntry)entries.elementAt(i);
                    if (ItemRegistry.getObject(entry.code).kind == 50) {
                        MessageStore.getInstance().sendShortByteSelect(entry.code, (byte)0);
                        ScreenManager.showDefaultMessage();
                    }
                }
                break;
            }
            case 4: {
                final Vector entries = AngelChip.model.entries;
                for (int i = 0; i < entries.size(); ++i) {
                    final ItemEntry entry = (ItemEntry)entries.elementAt(i);
                    if (ItemRegistry.getObject(entry.code).kind == 40) {
                        MessageStore.getInstance().sendShortByteSelect(entry.code, (byte)0);
                        ScreenManager.showDefaultMessage();
                    }
                }
                break;
            }
            case 5: {
                final Vector entries = AngelChip.model.entries;
                for (int i = 0; i < entries.size(); ++i) {
                    final ItemEntry entry = (ItemEntry)entries.elementAt(i);
                    if (ItemRegistry.getObject(entry.code).kind == 30) {
                        MessageStore.getInstance().sendShortByteSelect(entry.code, (byte)0);
                        ScreenManager.showDefaultMessage();
                    }
                }
                break;
            }
            case 6: {
                final Vector entries = AngelChip.model.entries;
                for (int i = 0; i < entries.size(); ++i) {
                    final ItemEntry entry = (ItemEntry)entries.elementAt(i);
                    final GameObject2 object2 = ItemRegistry.getObject(entry.code);
                    if (object2.kind == 30 || object2.kind == 40 || object2.kind == 50) {
                        MessageStore.getInstance().sendShortByteSelect(entry.code, (byte)0);
                        ScreenManager.showDefaultMessage();
                    }
                }
                break;
            }
        }
    }
}
