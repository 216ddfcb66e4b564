package unnamed;

import java.util.Vector;

public final class OptionsMenuAction implements Action {
    
    public final void execute() {
        Vector<MenuItem> m = new Vector<MenuItem>();
        if (!SoundToggle.enabled) {
            m.addElement(new MenuItem(EncodedStrings.toolbarLabels[5], (Action) new SoundToggle(true)));
        } else {
            m.addElement(new MenuItem(EncodedStrings.toolbarLabels[6], (Action) new SoundToggle(false)));
        }
        m.addElement(new MenuItem(EncodedStrings.listLabels[24], (Action) new SettingsForm3()));
        MenuHost.getInstance().showMenu(m, 2);
    }
}
