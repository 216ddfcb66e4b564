/*
 * Menu row for a DataRecord. draw paints the object for item.code with a two-layer bar under it.
 * run fills the LevelState detail lines when detail mode is on and this row's slot is selected.
 * The first detail line shows 100 minus item.level as a percentage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemProgressRow extends MenuItem {
   private final DataRecord item;
   private final int slot;
   private final int mode;

   public ItemProgressRow(String label, Action action, DataRecord item, int slot, int mode) {
      super(label, action);
      this.item = item;
      this.slot = slot;
      this.mode = mode;
   }

   public final void draw(Graphics g, int x, int y) {
      GameDataStore.getObject(this.item.code).draw(g, x + LevelState.cellSize / 2, y + LevelState.cellSize / 2, 3);
      PagedList.fillBox(x + 3, y + LevelState.cellSize - 3 * GameScreen.scale, LevelState.cellSize - 5, 2 * GameScreen.scale, 1, g);
      // The top bar shrinks as level rises. Example: with cellSize 45 the full width is 40, and
      // level 25 leaves 40 - 25*40/100 = 30. Level 100 leaves 0.
      PagedList.fillBox(x + 3, y + LevelState.cellSize - 3 * GameScreen.scale, LevelState.cellSize - 5 - this.item.level * (LevelState.cellSize - 5) / 100, 2 * GameScreen.scale, 11907085, g);
   }

   public final void run() {
      if (LevelState.detailMode && this.slot == LevelState.selectedIndex) {
         GameObject object = GameDataStore.getObject(this.item.code);
         LevelState.clearLines();
         LevelState.addLine((new StringBuffer(String.valueOf(Resources.percentPrefix))).append(100 - this.item.level).append("%").toString());
         String prefix = "";
         // Categories 20 and 10 each pick a prefix; any other category gets an empty one.
         if (object.category == 20) {
            prefix = Resources.labelHigh;
         } else if (object.category == 10) {
            prefix = Resources.labelLow;
         }

         LevelState.addLine((new StringBuffer(String.valueOf(prefix))).append(GameDataStore.getObjectName(object)).toString());
         // Null and empty labels add no line.
         if (this.item.label != null && !this.item.label.equals("")) {
            LevelState.addLine(this.item.label);
         }

         // mode 0 shows the object's level. Other modes show frame flags: from the parent object
         // when parentIndex is 0 or more, from the object itself for any other negative value, and
         // no line at all when it is -2.
         if (this.mode == 0) {
            LevelState.addLine((new StringBuffer(String.valueOf(Resources.labels[2]))).append(BattleScreen.decodeString("c$", (10 * 10 + 2 + 2) / 20)).append(GameDataStore.getObjectLevel(object)).toString());
         } else if (object.parentIndex != -2) {
            byte frameFlags;
            if (object.parentIndex >= 0) {
               frameFlags = ((SpriteFrame2)GameDataStore.getObject(object.parentIndex)).frameFlags;
            } else {
               frameFlags = ((SpriteFrame2)object).frameFlags;
            }

            LevelState.addLine((new StringBuffer(String.valueOf(Resources.labels[2]))).append(ChatListScreen.xorDecode("69", ((21 << 4) + 4 + 4 + 4) / (16 << 2))).append(frameFlags).toString());
         }
      }

   }
}
