/*
 * Opens a two-entry menu with the first and second option labels, carrying action ids 14 and 15.
 */
package unnamed;

import java.util.Vector;

public final class ShowSettingsMenuAction implements Action {
   public final void execute() {
      Vector menu;
      (menu = new Vector()).addElement(new MenuItem(Resources.firstOptionLabel, 14));
      menu.addElement(new MenuItem(Resources.secondOptionLabel, 15));
      MenuHost.getInstance().showMenu(menu, 0);
   }
}
