package unnamed;

import java.util.Vector;

public final class ShowMenuAction implements Action {
   public final void execute() {
      Vector menu;
      (menu = new Vector()).addElement(new MenuItem(EncodedStrings.groupEightTable[0][10], new InputScreen()));
      menu.addElement(new MenuItem(EncodedStrings.groupEightTable[0][11], new NameEntryStep((byte) 1)));
      // the notifier whose text and interval these edit: start or stop (the table's labels 3 and 4)
      menu.insertElementAt(PeriodicNotifier.running ? new MenuItem(EncodedStrings.groupEightTable[0][4], new PeriodicNotifier(false)) : new MenuItem(EncodedStrings.groupEightTable[0][3], new PeriodicNotifier(true)), 0);
      // The entries carry their own screens and actions rather than numeric action ids.
      MenuHost.getInstance().showMenu(menu, 2);
   }
}
