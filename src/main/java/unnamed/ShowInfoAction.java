/*
 * An action that passes the stored object's index to Game.confirmPurchaseById when executed.
 */
package unnamed;

public final class ShowInfoAction implements Action {
   private final GameObject infoAction;

   public ShowInfoAction(Game session, GameObject infoAction) {
      this.infoAction = infoAction;
   }

   public final void execute() {
      Game.confirmPurchaseById(((GameObject)this.infoAction).index);
   }
}
