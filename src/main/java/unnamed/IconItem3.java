/*
 * Menu item that runs an Action and draws its item's icon at the given x, y, with no cell offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconItem3 extends MenuItem {
   private final ItemDef icon;

   public IconItem3(String text, Action action, ItemDef icon) {
      super(text, action);
      this.icon = icon;
   }

   public final void draw(Graphics g, int x, int y) {
      SaveState.findItem(this.icon.typeId).drawImage(g, 7, x, y, 3);
   }
}
