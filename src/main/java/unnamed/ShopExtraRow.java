package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Row of the extras in the last tab of Game's shop: shows the extra's object and, when focused, its name.
 * The extras follow the tab's regular rows, so the focused index is counted from offset.
 */
public final class ShopExtraRow extends MenuItem {
    private final int index;
    private final ShopEntry entry;
    private final int offset;

    public ShopExtraRow(String label, Action action, int index, ShopEntry entry, int offset) {
        super(label, action);
        this.index = index;
        this.entry = entry;
        this.offset = offset;
    }

    public final void draw(Graphics g, int x, int y) {
        GameDataStore.drawObjectImage(g, entry.id, x + LevelState.cellSize / 2, y + LevelState.cellSize / 2, 3);
    }

    public final void run() {
        if (LevelState.detailMode && LevelState.selectedIndex - offset == index) {
            LevelState.clearLines();
            LevelState.addLine(entry.name);
            LevelState.addLine(Game.formatMoney());
        }
    }
}
