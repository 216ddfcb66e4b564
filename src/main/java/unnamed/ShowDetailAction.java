package unnamed;

public final class ShowDetailAction implements Action {
   private final GameObject form;

   public ShowDetailAction(Game outer, GameObject form) {
      this.form = form;
   }

   public final void execute() {
      // Opens the price dialog for the object at execute time, not at construction.
      Game.confirmPurchaseById(form.index);
   }
}
