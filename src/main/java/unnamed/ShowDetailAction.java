package unnamed;

public final class ShowDetailAction implements Action {
   private final GameObject2 form;

   public ShowDetailAction(GameSession outer, GameObject2 form) {
      this.form = form;
   }

   public final void execute() {
      // Opens the detail for the form's target at execute time, not at construction.
      GameSession.openDetail(form.target);
   }
}
