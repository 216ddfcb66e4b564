package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu item that draws a static image.
 */
public final class ImageWidget extends MenuItem {

    /** Loaded image. */
    private final Image image;

    /**
     * @param imageUrl image resource to load
     * @param label    item label
     * @param action   action to invoke on selection
     */
    public ImageWidget(String imageUrl, String label, Action action) {
        super(label, action);
        image = ImageCache.loadImage(imageUrl);
    }

    public final void draw(Graphics g, int x, int y) {
        // Anchor 3 is HCENTER|VCENTER, so (x, y) is the image centre. Transform 0 draws it
        // unrotated.
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, 3);
    }
}
