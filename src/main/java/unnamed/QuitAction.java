/*
 * On execute, resets the session, saves the register screen's state, exits, then marks the
 * configuration as not loaded, in that order.
 */
package unnamed;

import main.AngelChip;

public class QuitAction implements Action {

    public void execute() {
        Game.resetSession();
        RegisterScreen.getInstance().saveState();
        AngelChip.exit();
        ConfigLoader.loaded = false;
    }
}
