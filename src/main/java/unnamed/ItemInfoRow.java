/*
 * Menu row for one game object. draw paints the object's icon centred in a grid cell. run fills
 * the LevelState detail lines, but only while detail mode is on and this row's slot is the
 * selected index. When the stored object's index is -1, both methods fetch the object for itemId
 * from GameDataStore instead. If that object's index is also -1, they do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public final class ItemInfoRow extends MenuItem {
   private GameObject item;
   private short itemId;
   private int slot;
   private int flags;

   public ItemInfoRow(Game session, String label, ActionCommand2 action, GameObject item, short itemId, int slot, int flags) {
      super(label, action);
      this.item = item;
      this.itemId = itemId;
      this.slot = slot;
      this.flags = flags;
   }

   public final void run() {
      if (LevelState.detailMode && this.slot == LevelState.selectedIndex) {
         GameObject object = this.item;
         if (this.item.index == -1) {
            object = GameDataStore.getObject(this.itemId);
         }

         if (object.index != -1) {
            Game.previewItem(object);
            // The lines are cleared first so the detail area shows only this object.
            LevelState.clearLines();
            LevelState.addLine(object.name);
            // A flags value of -1 adds an amount line built from the first two params.
            if (this.flags == -1) {
               LevelState.addLine(MainCanvas.formatAmount(object.params[0], object.params[1], false));
            }

            // Only objects with owner -1 are cast to SpriteFrame2 to show their frame flags.
            if (object.parentIndex == -1) {
               LevelState.addLine((new StringBuffer(String.valueOf(Resources.labels[0]))).append(((SpriteFrame2)object).frameFlags).toString());
            }

            LevelState.addLine((new StringBuffer(String.valueOf(Resources.infoLabel))).append(AngelChip.model.amountText).toString());
            // The extra detail line appears only while Game.dirtyFlag is set.
            if (Game.dirtyFlag) {
               LevelState.addLine((new StringBuffer(String.valueOf(Resources.detailLabel))).append(AngelChip.model.stats[3]).append(" ").append(Resources.getTitle()).toString());
            }
         }
      }

   }

   public final void draw(Graphics g, int x, int y) {
      GameObject object = this.item;
      if (this.item.index == -1) {
         object = GameDataStore.getObject(this.itemId);
      }

      if (object.index != -1) {
         object.draw(g, x + LevelState.cellSize / 2, y + LevelState.cellSize / 2, 3);
      }

   }
}
