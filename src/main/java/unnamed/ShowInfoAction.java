package unnamed;

public final class ShowInfoAction implements Action {
   private final GameObject2 infoAction;

   public ShowInfoAction(GameSession session, GameObject2 infoAction) {
      this.infoAction = infoAction;
   }

   public final void execute() {
      GameSession.useItemById(((GameObject2)this.infoAction).itemId);
   }
}
