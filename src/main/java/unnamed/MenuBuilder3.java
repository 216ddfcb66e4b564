package unnamed;

import java.util.Vector;

/**
 * Action that shows a two-entry menu whose first entry depends on DebugFlags.running.
 */
public final class MenuBuilder3 implements Action {
    /**
     * While the DebugFlags loop runs, the first entry changes from command code 21 to a DebugFlags item built with false.
     */
    public final void execute() {
        Vector vector = new Vector();
        if (!DebugFlags.running) {
            vector.addElement(new MenuItem(EncodedStrings.toolbarLabels[5], 21));
        } else {
            vector.addElement(new MenuItem(EncodedStrings.toolbarLabels[6], new DebugFlags(false)));
        }
        // The second entry is always the options screen; menu style 2 is passed to MenuHost.
        vector.addElement(new MenuItem(EncodedStrings.messageLabels[16], new OptionsScreen2()));
        MenuHost.getInstance().showMenu(vector, 2);
    }
}
