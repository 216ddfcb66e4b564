package unnamed;

public final class ShowDetailAction implements Action {
   private final GameObject form;

   public ShowDetailAction(GameSession outer, GameObject form) {
      this.form = form;
   }

   public final void execute() {
      // Opens the detail for the form's target at execute time, not at construction.
      GameSession.openDetail(form.target);
   }
}
