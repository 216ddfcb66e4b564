package unnamed;

public final class ItemDropAction implements Action {
   private BattleScreen screen;
   private final Monster dialog;

   public ItemDropAction(BattleScreen screen, Monster dialog) {
      this.screen = screen;
      this.dialog = dialog;
   }

   /**
    * Places only the first roster item whose unit definition has category 6, then calls
    * onPointerPressed(10, -1). With no match it ends the care walk (key 8) and passes noItemMessage to
    * launchUrl.
    */
   public final void execute() {
      int placed = 0;

      ItemDef record;
      for(int i = 0; i < BattleScreen.roster.size(); ++i) {
         if (BattleScreen.findUnitDef((record = (ItemDef)BattleScreen.roster.elementAt(i)).typeId).category == 6) {
            ServerRequests.getInstance().sendPlace(BattleScreen.chapterId, this.dialog.id, record.typeId);
            placed = 1;
            this.screen.onPointerPressed(10, -1);
            break;
         }
      }

      if (placed == 0) {
         BattleScreen.getInstance().onPointerDragged(8, -1);
         MainCanvas.launchUrl(StringTable.noItemMessage);
      }

   }
}
