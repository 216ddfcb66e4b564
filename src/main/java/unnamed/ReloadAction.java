package unnamed;

public final class ReloadAction implements Action {
   /**
    * Runs no logic of its own; only asks DataNames to show the unit list.
    */
   public final void execute() {
      DataNames.getInstance().showUnitList();
   }
}
