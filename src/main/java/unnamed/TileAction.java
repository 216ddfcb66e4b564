package unnamed;

/**
 * Queued during auto-move for a ripe owned tile: puts the cursor back on the tile and starts the
 * owner phase (1) for it, as OwnerCommand does for the selected tile.
 */
public final class TileAction implements Action {
    private final BattleScreen screen;
    private final Tile tile;

    public TileAction(BattleScreen screen, Tile tile) {
        this.screen = screen;
        this.tile = tile;
    }

    public final void execute() {
        BattleScreen.cursor.posX = tile.posX / MapConstants.tileSize;
        BattleScreen.cursor.posY = tile.posY / MapConstants.tileSize;
        BattleScreen.setPhaseFor(screen, (byte) 1, BattleScreen.tiles.indexOf(tile));
    }
}
