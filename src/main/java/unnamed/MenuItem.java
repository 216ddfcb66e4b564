/*
 * Holds a label plus one of three ways to respond, chosen in activate: an Action, a GameScreen
 * target, or a type and param handed to the active screen. Every constructor starts param at -1,
 * and only the four-argument form replaces it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuItem {
    public String label;
    public Action action;
    public short param;
    public byte type;
    public GameScreen target;

    public MenuItem(String label, Action action) {
        param = -1;
        this.label = label;
        this.action = action;
    }

    public MenuItem(String label, int type) {
        param = -1;
        this.label = label;
        this.type = (byte)type;
    }

    public MenuItem(String label, int type, GameScreen target) {
        param = -1;
        this.label = label;
        this.type = (byte)type;
        this.target = target;
    }

    public MenuItem(String label, int type, int param) {
        this.param = -1;
        this.label = label;
        this.type = (byte)type;
        // The cast passes through byte, so param keeps only -128 to 127; a param of 200 is stored
        // as -56.
        this.param = (byte)param;
    }

    /**
     * Checks in a fixed order: action first, then target with type, then the input screen while
     * its inputActive flag is set, otherwise the current screen.
     */
    public final void activate() {
        if (action != null) {
            action.execute();
        } else if (target != null) {
            target.onKeyReleased(type);
        } else if (InputScreen2.inputActive) {
            InputScreen2.getInstance().onPointerDragged(type, param);
        } else {
            MainCanvas.currentScreen.onPointerDragged(type, param);
        }
    }

    public void run() {
    }

    public void draw(Graphics graphics, int x, int y) {
        MainCanvas.sizeSlot1.drawText(graphics, label, x, y, 2);
    }
}
