/*
 * Item menu entry that draws the GameDataStore object, indexed by the item's weight, centred in a
 * LevelState cell. Running it rewrites the info lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public final class ItemButton2 extends MenuItem
{
    private final ItemDef item;
    private final int mode2;
    
    public ItemButton2(final String text, final Action action, final ItemDef tut, final int mode) {
        super(text, action);
        this.item = tut;
        this.mode2 = mode;
    }
    
    public final void draw(final Graphics g, final int x, final int y) {
        GameDataStore.objects[this.item.weight].draw(g, x + LevelState.cellSize / 2, y + LevelState.cellSize / 2, 3);
    }
    
    public final void run() {
        // The lines are rewritten only when this entry's mode equals LevelState.selectedIndex or
        // detail mode is on.
        if (this.mode2 == LevelState.selectedIndex || LevelState.detailMode) {
            LevelState.clearLines();
            LevelState.addLine(this.item.infoText);
            LevelState.addLine(String.valueOf(Resources.firstValuePrefix) + this.item.stats[0] + Resources.lineSuffix);
            LevelState.addLine(String.valueOf(Resources.amountPrefix) + MainCanvas.formatThousands(AngelChip.model.stats[0]) + Resources.lineSuffix);
        }
    }
}
