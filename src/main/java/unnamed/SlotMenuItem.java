/*
 * Menu entry that draws a game object centred in a grid cell and, when run as the selected entry
 * in detail mode, fills the level's info lines with a preview, a message, an optional detail and a
 * count. Model mode 1 picks the first object id; any other mode picks the second.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public final class SlotMenuItem extends MenuItem
{
    /**
     * Compared with LevelState.selectedIndex to tell whether this entry is the selected one.
     */
    private int state = 0;
    private String message;
    private String detail;
    private short itemIdA;
    private short itemIdB;
    private int count;
    
    public SlotMenuItem(final String text, final Action action, final int state, final String message, final short itemIdA, final String detail, final int count, final short itemIdB) {
        super(text, action);
        this.state = state;
        this.message = message;
        this.itemIdA = itemIdA;
        this.detail = detail;
        this.count = count;
        this.itemIdB = itemIdB;
    }
    
    public final void run() {
        if (LevelState.detailMode && this.state == LevelState.selectedIndex) {
            // Clears first so the previous entry's lines don't remain.
            LevelState.clearLines();
            GameObject object2;
            if (AngelChip.model.mode == 1) {
                object2 = GameDataStore.getObject(this.itemIdA);
            }
            else {
                object2 = GameDataStore.getObject(this.itemIdB);
            }
            // An index of -1 skips the preview, but the text lines are still added.
            if (object2.index != -1) {
                if (AngelChip.model.mode == 1) {
                    Game.getInstance();
                    Game.previewItem(object2);
                }
                else {
                    Game.getInstance();
                    Game.previewItem(object2);
                }
            }
            LevelState.addLine(this.message);
            if (this.detail != null) {
                LevelState.addLine(this.detail);
            }
            // A negative count omits the count line; zero is still shown.
            if (this.count >= 0) {
                final StringBuffer sb = new StringBuffer(String.valueOf(Resources.countPrefix)).append(MainCanvas.formatThousands(this.count));
                final int n = 7 + 7;
                LevelState.addLine(sb.append(ChatListScreen.xorDecode("", (7 + (n + (n + n)) + (2 + 2)) / (7 + 7))).toString());
            }
        }
    }
    
    public final void draw(final Graphics graphics, final int n, final int n2) {
        GameObject object2;
        if (AngelChip.model.mode == 1) {
            object2 = GameDataStore.getObject(this.itemIdA);
        }
        else {
            object2 = GameDataStore.getObject(this.itemIdB);
        }
        // Half a cell is added to centre the object: with cellSize 16 at (32, 48) it draws at (40,
        // 56).
        object2.draw(graphics, n + LevelState.cellSize / 2, n2 + LevelState.cellSize / 2, 3);
    }
}
