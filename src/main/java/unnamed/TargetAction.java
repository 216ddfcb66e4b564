package unnamed;

/**
 * Runs only when a menu target is selected; the target is cast to both Monster and Walker, so it
 * must be both.
 */
public final class TargetAction implements Action {
   private DataNames host;
   private final UnitState status;
   private final ItemDef target;

   public TargetAction(DataNames host, UnitState status, ItemDef target) {
      this.host = host;
      this.status = status;
      this.target = target;
   }

   public final void run() {
      if (MenuRegistry.currentTarget != null) {
         // Only state 4 switches the host phase and starts the overlay's wait timer before the
         // place request goes out.
         if (this.status.state == 4) {
            DataNames.setPhase(this.host, (byte)4, this.target.typeId);
            this.host.activeOverlay = (Monster)MenuRegistry.currentTarget;
            this.host.activeOverlay.waiting = true;
            this.host.activeOverlay.waitStart = Globals.currentTimeSeconds();
         }

         RecordNames.getInstance().sendPlace(DataNames.chapterId, ((Walker)MenuRegistry.currentTarget).width, this.target.typeId);
      }
   }
}
