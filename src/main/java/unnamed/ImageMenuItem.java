/*
 * A menu item created with type 18 and the caller's param that, instead of text, draws its
 * BonusEntry's image centered on the given point (anchor 3 is HCENTER | VCENTER).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageMenuItem
extends MenuItem {
    private final BonusEntry image;

    public ImageMenuItem(String label, int param, BonusEntry image) {
        super(label, 18, param);
        this.image = image;
    }

    @Override
    public final void draw(Graphics graphics, int x, int y) {
        GameDataStore.drawObjectImage(graphics, image.imageId, x, y, 3);
    }
}
