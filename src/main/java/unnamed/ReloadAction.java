package unnamed;

public final class ReloadAction implements Action {
   /**
    * Runs no logic of its own; only asks BattleScreen to show the unit list.
    */
   public final void execute() {
      BattleScreen.getInstance().showUnitList();
   }
}
