/*
 * Action that resets the game session through Game.resetSession.
 */
package unnamed;

public final class UpdateAction implements Action {
	public UpdateAction() {
	}

	public final void execute() {
		Game.resetSession();
	}
}
