/*
 * A menu entry for one UnitSlot. It draws the slot's rank image centred in a LevelState cell. When
 * run in detail mode as the selected entry, it refills LevelState's text lines with the label and
 * count, the counter amount, the description and the money text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemButton
extends MenuItem {
    private final UnitSlot item;
    private final int index;

    public ItemButton(String string, int n, UnitSlot item, int n2) {
        super(string, (byte)8, n);
        this.item = item;
        this.index = n2;
    }

    public final void draw(Graphics g, int n, int n2) {
        GameDataStore.drawObjectImage(g, this.item.rank, n + LevelState.cellSize / 2, n2 + LevelState.cellSize / 2, (int)3);
    }

    public final void run() {
        // selectedIndex counts SaveState.items first, so this button's index is relative to the
        // end of them. For example, with 5 items, index 2 matches selectedIndex 7.
        if (this.index == LevelState.selectedIndex - SaveState.items.length && LevelState.detailMode) {
            LevelState.clearLines();
            LevelState.addLine(new StringBuffer(String.valueOf(this.item.label)).append("(").append(this.item.count).append(Resources.countSuffix).append(")").toString());
            LevelState.addLine(new StringBuffer(String.valueOf(Resources.counterLabel)).append(MainCanvas.formatAmount(this.item.counters[0], this.item.counters[1], (boolean)false)).toString());
            LevelState.addLine(this.item.description);
            LevelState.addLine(Game.formatMoney());
        }
    }
}
