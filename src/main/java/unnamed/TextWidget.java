package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item that draws an object's image.
 */
public final class TextWidget extends MenuItem {

    /** Object whose image is drawn. */
    private final BonusEntry item;

    /**
     * @param label  item label
     * @param action action to invoke
     * @param item   object whose image is drawn
     */
    public TextWidget(String label, int action, BonusEntry item) {
        // Passes a fixed 16 to MenuItem along with the label and action.
        super(label, 16, action);
        this.item = item;
    }

    public final void draw(Graphics g, int x, int y) {
        // Anchor 3 centres the object's image on (x, y).
        GameDataStore.drawObjectImage(g, item.imageId, x, y, 3);
    }
}
