/*
 * An action that asks the shared ServerRequests instance to send an item use for the stored slot,
 * with a fixed second argument of 1.
 */
package unnamed;

public final class ConfirmAction implements Action {
   private final UnitSlot target;

   public ConfirmAction(UnitSlot target) {
      this.target = target;
   }

   public final void execute() {
      ServerRequests.getInstance().sendItemUse(this.target, 1);
   }
}
