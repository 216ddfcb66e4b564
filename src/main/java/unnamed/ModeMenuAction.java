/*
 * Builds a five-entry menu for one mode value and shows it through MenuHost. Each entry wraps a
 * FieldSetter that carries this mode and one of the values 1, 2, 3, 4 or 10, so choosing an entry
 * passes that pair on; the labels come from the string-decoding helpers.
 */
package unnamed;

import java.util.Vector;

public final class ModeMenuAction implements Action {
   private final short mode;

   public ModeMenuAction(short mode) {
      this.mode = mode;
   }

   public final void execute() {
      Vector items = new Vector();
      items.addElement(new MenuItem(TextLookup.decodeString("", (15 * 11 + (4 << 2)) / (11 << 2), 59), new FieldSetter(this.mode, 1)));
      items.addElement(new MenuItem(MainMenu.transformString((6 + (6 + 6) + (4 + 4)) / (6 + 6), 37, ""), new FieldSetter(this.mode, 2)));
      items.addElement(new MenuItem(StringDecoderA.xorDecode((6 + 6 + (6 << 2) + (3 + 3)) / (6 + (6 + 6)), 103, ""), new FieldSetter(this.mode, 3)));
      items.addElement(new MenuItem(BattleScreen.decodeString("", (11 + (11 << 2) + (2 + 2)) / (11 + 11)), new FieldSetter(this.mode, 4)));
      int base = 11 + 11;
      items.addElement(new MenuItem(StringDecoderA.xorDecode((11 + (base + (base + base)) + (3 + 3)) / (7 + 7), 108, ""), new FieldSetter(this.mode, 10)));
      MenuHost.getInstance().showMenu(items, 2);
   }
}
