package unnamed;

/**
 * Callback of the prompt that the server opens with -75 in the home editor: like the editor's own
 * search prompt (MapEditor command 100), it sends the typed text, here with the level id the
 * server gave, and closes the dialog.
 */
public final class ShowLevelAction implements Action {
   private final int levelId;

   public ShowLevelAction(int levelId) {
      this.levelId = levelId;
   }

   public final void execute() {
      ChangeNotifier.getInstance().sendChat(MainCanvas.hudManager.box.getText(), this.levelId, 0);
      MainCanvas.clearModal();
   }
}
