package unnamed;

/**
 * Option of SoundManager.playWithPrompt (label settingsLabels[2]), the twin of ChainedAction (which
 * saves volume level 20): it saves volume level 100 before the wrapped action executes.
 */
public final class DelayedAction implements Action {
   private final Action next;

   public DelayedAction(Action next) {
      this.next = next;
   }

   public final void execute() {
      // The level is saved before next runs, so the wrapped action already sees level 100.
      SettingsMenu.getInstance().save(100);
      this.next.execute();
   }
}
