/*
 * Sends the two fields' texts once Game validates them, then shows the default message and clears
 * the sub-screen.
 */
package unnamed;

public final class ApplyResultAction implements Action {
   private final TextInputField[] targets;

   public ApplyResultAction(Game outer, TextInputField[] targets) {
      this.targets = targets;
   }

   public final void execute() {
      if (Game.validatePasswordFields(targets)) {
         // Reads targets[0] and targets[1], so the array needs two entries.
         PacketSender3.getInstance().sendTwoStrings(targets[0].getText(), targets[1].getText());
         MainCanvas.showDefaultMessage();
         SettingsMenu2.getInstance();
         MainCanvas.subScreen = null;
      }
   }
}
