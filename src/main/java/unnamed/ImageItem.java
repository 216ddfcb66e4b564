/*
 * Menu entry created with kind 17 that paints its BonusEntry's object image, by imageId, at the
 * given point with anchor 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageItem extends MenuItem {
   private final BonusEntry source;

   public ImageItem(String label, int action, BonusEntry source) {
      super(label, 17, action);
      this.source = source;
   }

   public final void draw(Graphics g, int x, int y) {
      GameDataStore.drawObjectImage(g, this.source.imageId, x, y, 3);
   }
}
