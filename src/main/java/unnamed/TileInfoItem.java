package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * First entry of the tile menu. Type 1 makes BattleScreen.onPointerPressed start phase 1 on the
 * tile under the cursor. It draws frame 0 of BattleScreen.iconSelect, whose frame 1 is the clear
 * entry's icon (PanelItem, MenuTabItem).
 */
public final class TileInfoItem extends MenuItem {
    public TileInfoItem(String label) {
        super(label, 1);
    }

    public final void draw(Graphics g, int x, int y) {
        BattleScreen.iconSelect.drawFrame(0, x, y, 0, 3, g);
    }
}
