/*
 * Menu action chosen by a code. Code -1 hands a decoded string to the MIDlet's platformRequest.
 * Code -2, and any code other than 263, sends a status to ServerRequests and shows the default
 * message. Code 263 opens a two-button menu whose buttons are new MenuAction5 instances for -1 and
 * -2.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

import main.AngelChip;

public final class MenuAction5 implements Action {
    private final int actionCode;

    public MenuAction5(int actionCode) {
        this.actionCode = actionCode;
    }

    public final void execute() {
        if (this.actionCode == -1) {
            this.openUrl(MainMenu.transformString((18 * 15 + (4 + (4 + 4))) / (15 + 15 + (15 + 15)), 111, "m 7\"{?0i<!>\"lj9v'+|&}-n(,(*h"));
        } else if (this.actionCode == -2) {
            ServerRequests.getInstance().sendStatus((short) 263);
            MainCanvas.showDefaultMessage();
        } else if (this.actionCode != 263) {
            ServerRequests.getInstance().sendStatus((short) this.actionCode);
            MainCanvas.showDefaultMessage();
        } else {
            // The -2 button sends status 263, so that status goes out only after a choice in this
            // menu.
            MenuBuilder.openTwoButtonMenu(
                    TextLookup.decodeString("\f4\"a0$\u00a29m\u00e4u?'\u001f\u1ef2'\u007f8>\u1e90y-w\u1ebaf%9\u1ef2)}\u0143\u00b3qr+F~\u00ec#2'\u00b156x",
                            (9 + (9 + 9 + (9 + 9)) + (4 + 4 + (4 + 4))) / (5 + 5 + (5 + 5)), 118),
                    BattleScreen.decodeString("\u0016\u00f3", (15 + (15 + 15) + (4 + 4)) / (15 + 15)), new MenuAction5(-1),
                    TextLookup.decodeString("W\u1ee2\u007fyc\u00a8\u007f",
                            (13 + (13 + 13 + (13 + 13)) + (4 + (4 + 4))) / (5 + (5 + 5)), 72),
                    new MenuAction5(-2));
        }
    }

    public void openUrl(String url) {
        // Any exception from platformRequest is swallowed, and the action ends without feedback.
        try {
            ((MIDlet) AngelChip.app).platformRequest(url);
        } catch (Exception e) {
            return;
        }
    }
}
