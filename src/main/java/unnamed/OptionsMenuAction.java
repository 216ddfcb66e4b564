package unnamed;

import java.util.Vector;

public final class OptionsMenuAction implements Action {
    
    public final void execute() {
        Vector<MenuItem> m = new Vector<MenuItem>();
        if (!MacroPlayer.enabled) {
            m.addElement(new MenuItem(EncodedStrings.toolbarLabels[5], new MacroPlayer(true)));
        } else {
            m.addElement(new MenuItem(EncodedStrings.toolbarLabels[6], new MacroPlayer(false)));
        }
        m.addElement(new MenuItem(EncodedStrings.listLabels[24], new SettingsForm3()));
        MenuHost.getInstance().showMenu(m, 2);
    }
}
