package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageMenuItem
extends MenuItem {
    private final ImageSource image;

    public ImageMenuItem(String label, int param, ImageSource image) {
        super(label, 18, param);
        this.image = image;
    }

    @Override
    public final void draw(Graphics graphics, int x, int y) {
        ItemRegistry.drawObjectImage(graphics, image.spriteId, x, y, 3);
    }
}
