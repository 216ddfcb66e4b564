/*
 * Builds and shows one of three menus, chosen by screenId, through MenuHost. Each menu pairs
 * decoded labels with freshly made actions. Each run builds a new Vector and new action objects,
 * so nothing carries over between openings. Items reach showMenu in the order they are added. Any
 * other id shows the default message and sends int command 2.
 */
package unnamed;

import java.util.Vector;

public final class MenuOpener implements Action {
    private int screenId;

    public MenuOpener(int id) {
        this.screenId = id;
    }

    @Override
    public final void execute() {
        Vector vector;
        switch (this.screenId) {
            case 1:
                vector = new Vector();
                vector.addElement(new MenuItem(!StringDecoderA.altMode ? BackgroundWorker.toText(BackgroundWorker.base64Decode(BlockStringDecoder.xorTransform("", 5, 118))) : BackgroundWorker.toText(BackgroundWorker.base64Decode(BattleScreen.decodeString("", 2))), new HostAction(10)));
                vector.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(StringDecoderB.decode("", 4, 74)))), new MenuCommand((byte) 0)));
                vector.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(BlockStringDecoder.xorTransform("", 4, 26)))), new OptionsMenuAction()));
                vector.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(BattleScreen.decodeString("", 2)))), new SettingsForm()));
                // Opens menu 3, so menu 1 leads into menu 3.
                vector.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(BattleScreen.decodeString("", 3)))), new MenuOpener(3)));
                // The sixth entry appears only while a unit is selected.
                if (Game.selectedUnit != null) {
                    vector.addElement(new MenuItem(Base64Util.toText(Base64Util.decodeBytes(Base64Util.decode(Camera.decodeString(4, "")))), new MenuAction3(3)));
                }
                MenuHost.getInstance().showMenu(vector, 0);
                return;
            case 2:
                vector = new Vector();
                vector.addElement(new MenuItem(ChatListScreen.xorDecode("", 3)
                        , new SyncTask()));
                vector.addElement(new MenuItem(ConfigStore.decodeString(5, 110, ""), new OptionsMenuAction()));
                vector.addElement(new MenuItem(ConfigStore.decodeString(4, 109, ""), new SettingsForm()));
                vector.addElement(new MenuItem(MainMenu.transformString(3, 17, ""), new ReloadAction()));
                vector.addElement(new MenuItem(BattleScreen.decodeString("", 2), new MenuBuilder3()));
                MenuHost.getInstance().showMenu(vector, 0);
                return;
            case 3:
                vector = new Vector();
                vector.addElement(new MenuItem(BattleScreen.decodeString("", 1), new ConfirmAction3(false)));
                vector.addElement(new MenuItem(MainMenu.transformString(4, 121, ""), new ParamTwoInputAction(false)));
                vector.addElement(new MenuItem(ConfigStore.decodeString(5, 100, ""), new ParamThreeInputAction(false)));
                vector.addElement(new MenuItem(BlockStringDecoder.xorTransform("", 5, 1), new HostAction(41)));
                vector.addElement(new MenuItem(ChatListScreen.xorDecode("", 4), new HostAction(42)));
                vector.addElement(new MenuItem(Camera.decodeString(4, ""), new HostAction(43)));
                // Unlike menus 1 and 2, this menu passes 1 as the second argument to showMenu.
                MenuHost.getInstance().showMenu(vector, 1);
                return;
            default:
                MainCanvas.showDefaultMessage();
                PacketSender3.getInstance().sendIntCommandF(2);
                return;
        }
    }
}
