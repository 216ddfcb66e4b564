/*
 * Menu entry that paints frame 1 of BattleScreen's iconSelect sprite at its position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PanelItem extends MenuItem {
   public PanelItem(String label, Action action) {
      super(label, action);
   }

   public final void draw(Graphics g, int x, int y) {
      BattleScreen.iconSelect.drawFrame(1, x, y, 0, 3, g);
   }
}
