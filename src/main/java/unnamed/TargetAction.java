/*
 * Acts only when a monster is selected. For status category 4, it first sets the host's phase 4
 * for the target type and makes that monster the waiting overlay, timed from now. Then, for every
 * category, it sends a place request with the chapter, the monster's id and the target type.
 */
package unnamed;

public final class TargetAction implements Action {
   private BattleScreen host;
   private final UnitDef status;
   private final ItemDef target;

   public TargetAction(BattleScreen host, UnitDef status, ItemDef target) {
      this.host = host;
      this.status = status;
      this.target = target;
   }

   public final void execute() {
      if (MapConstants.selectedMonster != null) {
         if (this.status.category == 4) {
            BattleScreen.setPhaseFor(this.host, (byte)4, this.target.typeId);
            this.host.activeOverlay = (Monster)MapConstants.selectedMonster;
            this.host.activeOverlay.waiting = true;
            this.host.activeOverlay.waitStart = MainCanvas.currentTimeSeconds();
         }

         ServerRequests.getInstance().sendPlace(BattleScreen.chapterId, ((Walker)MapConstants.selectedMonster).id, this.target.typeId);
      }
   }
}
