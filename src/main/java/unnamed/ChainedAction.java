/*
 * Saves settings through SettingsMenu.save(20) and then runs the wrapped action, so the save
 * always happens first.
 */
package unnamed;

public final class ChainedAction implements Action {
   private final Action next;

   public ChainedAction(Action next) {
      this.next = next;
   }

   public final void execute() {
      SettingsMenu.getInstance().save(20);
      this.next.execute();
   }
}
