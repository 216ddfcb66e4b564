package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu entry that draws its own icon, an object image looked up by iconId, at the given position.
 */
public final class IconItem5 extends MenuItem {
    private final short iconId;

    public IconItem5(String label, Action itemAction, short iconId) {
        super(label, itemAction);
        this.iconId = iconId;
    }

    public final void draw(Graphics g, int x, int y) {
        GameDataStore.drawObjectImage(g, this.iconId, x, y, 3);
    }
}
