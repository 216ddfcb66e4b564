package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Cell of the actions tab (MenuRefresher): draws the object's image and, when it is the selected
 * cell, fills the detail lines like InfoMenuItem does for items.
 */
public final class ActionButton extends MenuItem {
    private final UnitDef def;
    private final int index;

    public ActionButton(String label, Action action, UnitDef def, int index) {
        super(label, action);
        this.def = def;
        this.index = index;
    }

    public final void draw(Graphics g, int x, int y) {
        // Anchor 3 is HCENTER | VCENTER, so the image is centred in its cell.
        GameDataStore.drawObjectImage(g, def.imageId, x + LevelState.cellSize / 2, y + LevelState.cellSize / 2, 3);
    }

    public final void run() {
        // Only the selected cell in detail mode rewrites the shared detail lines; other cells
        // leave them untouched.
        if (index == LevelState.selectedIndex && LevelState.detailMode) {
            LevelState.clearLines();
            LevelState.addLine(def.name);
            LevelState.addLine(StringTable.labelAmount + MainCanvas.formatAmount(def.attack, def.defense, false));
            LevelState.addLine(def.description);
        }
    }
}
