package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu entry created with action 17 that draws one frame of the shared icon sheet, offset by one
 * pixel.
 */
public final class ImageItem3 extends MenuItem {
    private final int imageIndex;

    public ImageItem3(String label, int type, int imageIndex) {
        super(label, 17, type);
        this.imageIndex = imageIndex;
    }

    public final void draw(Graphics g, int x, int y) {
        MenuHost.iconSheet.drawFrame(imageIndex, x + 1, y + 1, 0, 3, g);
    }
}
