/*
 * An action whose execution only resets the game session through Game.resetSession.
 */
package unnamed;

public final class LogoutAction implements Action {
   public final void execute() {
      Game.resetSession();
   }
}
