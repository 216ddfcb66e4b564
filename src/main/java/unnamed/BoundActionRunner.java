package unnamed;

/**
 * Confirms the move onto a free or finished farm tile (BattleScreen's tile menu and action queue).
 */
public final class BoundActionRunner implements Action {
    private final BattleScreen screen;
    private final Tile tile;

    public BoundActionRunner(BattleScreen screen, Tile tile) {
        this.screen = screen;
        this.tile = tile;
    }

    public final void execute() {
        // Uses the screen and tile given at creation, so the confirmation acts on that tile even
        // if the selection has moved.
        BattleScreen.confirmClear(screen, tile);
    }
}
