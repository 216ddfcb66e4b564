/*
 * Menu entry whose drawing is frame 1 of the BattleScreen.iconSelect sprite at (x, y); the label
 * is not drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuTabItem extends MenuItem {
    public MenuTabItem(String label, Action action) {
        super(label, action);
    }

    public final void draw(Graphics g, int x, int y) {
        BattleScreen.iconSelect.drawFrame(1, x, y, 0, 3, g);
    }
}
