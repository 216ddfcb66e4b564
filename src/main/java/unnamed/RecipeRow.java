package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Row of the recipes tab of the farm's craft menu (BattleScreen.showCraftMenu): shows the image of the
 * recipe's product unit (rows) and, when focused, the recipe title. Its action checks and sends the recipe.
 */
public final class RecipeRow extends MenuItem {
    private final LevelData2 recipe;
    private final int index;

    public RecipeRow(String label, Action action, LevelData2 recipe, int index) {
        super(label, action);
        this.recipe = recipe;
        this.index = index;
    }

    public final void draw(Graphics g, int x, int y) {
        // The image is centred in the cell: half the cell size is added to x and y, and anchor 3
        // is HCENTER | VCENTER. With cellSize 24 it is drawn at (x + 12, y + 12).
        SaveState.drawImage(g, BattleScreen.findUnitDef(recipe.rows).imageId, x + LevelState.cellSize / 2, y + LevelState.cellSize / 2, 3);
    }

    public final void run() {
        // The title is written only in detail mode and only by the focused row, so the other rows
        // leave the lines alone.
        if (LevelState.detailMode && index == LevelState.selectedIndex) {
            LevelState.clearLines();
            LevelState.addLine(recipe.title);
        }
    }
}
