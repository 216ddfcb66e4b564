package unnamed;

/**
 * Option of SoundManager.playWithPrompt (label settingsLabels[1]), the twin of ChainedAction (which
 * saves volume level 20): it saves volume level 60 before the wrapped action executes.
 */
public final class PlaySoundAction implements Action {
   private final Action next;

   public PlaySoundAction(Action next) {
      this.next = next;
   }

   public final void execute() {
      // The level is saved first, so the wrapped action already sees level 60.
      SettingsMenu.getInstance().save(60);
      this.next.execute();
   }
}
