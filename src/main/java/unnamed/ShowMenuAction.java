package unnamed;

import java.util.Vector;

public final class ShowMenuAction implements Action {
   public final void execute() {
      Vector menu;
      (menu = new Vector()).addElement(new MenuItem(EncodedStrings.groupEightTable[0][10], new InputScreen()));
      menu.addElement(new MenuItem(EncodedStrings.groupEightTable[0][11], new NameEntryStep((byte) 1)));
      // Both entries carry their own screens rather than numeric action ids.
      MenuHost.getInstance().showMenu(menu, 2);
   }
}
