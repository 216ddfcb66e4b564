package unnamed;

public final class ConfirmAction implements Action {
   private final Item2 target;

   public ConfirmAction(Item2 target) {
      this.target = target;
   }

   public final void execute() {
      ServerRequests.getInstance().sendItemUse(this.target, 1);
   }
}
