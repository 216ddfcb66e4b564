package unnamed;

/**
 * GameSession.pendingAction of the intro world map, run every update in place of the keys while
 * SessionRunner walks the map; once the runner has stopped it hands the keys back.
 */
public final class ExitTask implements Action {
    public final void execute() {
        // Checked on every update; it clears only itself, so the keys return from the next update
        // on.
        if (!SessionRunner.running) {
            GameSession.getInstance().pendingAction = null;
        }
    }
}
