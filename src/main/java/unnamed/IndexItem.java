package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Entry of the roster tab in BattleScreen.showUnitList: draws the unit definition of roster entry
 * `index` and, while it is the current entry, lists its name and quantity.
 */
public final class IndexItem extends MenuItem {
    private final int index;

    public IndexItem(String label, int param, int index) {
        super(label, 13, param);
        this.index = index;
    }

    public final void draw(Graphics g, int x, int y) {
        // index must stay a valid roster position. The roster is read on every draw, so removing
        // entries shifts what this cell shows.
        ItemDef record = (ItemDef) BattleScreen.roster.elementAt(this.index);
        // Requires a unit definition for the record's typeId.
        SaveState.drawImage(g, BattleScreen.findUnitDef(record.typeId).imageId, x + LevelState.cellSize / 2, y + LevelState.cellSize / 2, 3);
    }

    public final void run() {
        // Only the current entry writes its name and quantity.
        if (this.index == LevelState.selectedIndex) {
            ItemDef record = (ItemDef) BattleScreen.roster.elementAt(this.index);
            LevelState.clearLines();
            LevelState.addLine(BattleScreen.findUnitDef(record.typeId).name);
            LevelState.addLine(new StringBuffer(String.valueOf(StringTable.quantityLabel)).append(record.quantity).toString());
        }
    }
}
