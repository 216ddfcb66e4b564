/*
 * A menu entry created with kind 7 that draws the image SaveState finds for the stored ItemDef's
 * typeId.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconMenuItem extends MenuItem {
   private final ItemDef menu;

   public IconMenuItem(String itemLabel, int actionId, ItemDef menu) {
      super(itemLabel, 7, actionId);
      this.menu = menu;
   }

   public final void draw(Graphics g, int x, int y) {
      SaveState.findItem(menu.typeId).drawImage(g, 7, x, y, 3);
   }
}
