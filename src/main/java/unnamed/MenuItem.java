package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuItem {
    public String label;
    public Action action;
    public short param;
    public byte type;
    public BaseScreen target;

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

    public MenuItem(String label, int type, BaseScreen target) {
        param = -1;
        this.label = label;
        this.type = (byte)type;
        this.target = target;
    }

    public MenuItem(String label, int type, int param) {
        this.param = -1;
        this.label = label;
        this.type = (byte)type;
        this.param = (byte)param;
    }

    public final void activate() {
        if (action != null) {
            action.run();
        } else if (target != null) {
            target.onKeyReleased(type);
        } else if (InputScreen2.inputActive) {
            InputScreen2.getInstance().handleAction(type, param);
        } else {
            GameCanvas.currentScreen.handleAction(type, param);
        }
    }

    public void run() {
    }

    public void draw(Graphics graphics, int x, int y) {
        GameCanvas.sizeSlot1.drawText(graphics, label, x, y, 2);
    }
}
