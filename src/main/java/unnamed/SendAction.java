/*
 * Calls the owner's deployUnits for the stored request, always with 1 as the second argument.
 */
package unnamed;

public final class SendAction implements Action {
   private BattleScreen owner;
   private final ItemDef request;

   public SendAction(BattleScreen owner, ItemDef request) {
      this.owner = owner;
      this.request = request;
   }

   public final void execute() {
      this.owner.deployUnits(this.request, 1);
   }
}
