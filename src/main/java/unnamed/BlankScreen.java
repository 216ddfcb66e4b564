package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen with empty default update and render methods.
 */
public class BlankScreen {

    /**
     * Does nothing by default.
     */
    public void update() {
    }

    /**
     * Renders nothing by default.
     */
    public void render(Graphics g) {
    }
}
