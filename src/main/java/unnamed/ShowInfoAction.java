package unnamed;

public final class ShowInfoAction implements Action {
   private final GameObject infoAction;

   public ShowInfoAction(GameSession session, GameObject infoAction) {
      this.infoAction = infoAction;
   }

   public final void execute() {
      GameSession.useItemById(((GameObject)this.infoAction).itemId);
   }
}
