package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Entry of the reserves tab in BattleScreen.showCatalog: draws the unit definition's icon and,
 * while it is the current entry, lists its name, prices and description.
 */
public final class IconItem extends MenuItem {
    private final UnitDef def;
    private final int index;

    public IconItem(String label, int param, UnitDef def, int index) {
        // Kind 9 is the unit case of LevelState.onPointerDragged, where param indexes
        // SaveState.objects.
        super(label, 9, param);
        this.def = def;
        this.index = index;
    }

    public final void draw(Graphics g, int x, int y) {
        // Anchor 3 is HCENTER | VCENTER, so the icon is centred in its cell.
        SaveState.drawImage(g, this.def.imageId, x + LevelState.cellSize / 2, y + LevelState.cellSize / 2, 3);
    }

    public final void run() {
        // Only the current entry writes its name, prices and description into the detail area.
        if (this.index == LevelState.selectedIndex) {
            LevelState.clearLines();
            LevelState.addLine(this.def.name);
            LevelState.addLine(new StringBuffer(String.valueOf(StringTable.amountLabel)).append(MainCanvas.formatAmount(this.def.attack, this.def.defense, false)).toString());
            LevelState.addLine(this.def.description);
        }
    }
}
