package unnamed;

public final class SendAction implements Action {
   private DataNames owner;
   private final ItemDef request;

   public SendAction(DataNames owner, ItemDef request) {
      this.owner = owner;
      this.request = request;
   }

   public final void run() {
      // Always deploys with a second argument of 1.
      this.owner.deployUnits(this.request, 1);
   }
}
