package unnamed;

/**
 * Tiles tab of MenuRefresher: asks how many times to use the tile; RepeatActionTask2 sends them.
 */
public final class TileCountPrompt implements Action {
    private final UnitSlot tile;

    public TileCountPrompt(UnitSlot tile) {
        this.tile = tile;
    }

    public final void execute() {
        MainCanvas.hudManager.showWithCallback(StringTable.confirmTitle, new RepeatActionTask2(tile), 1);
    }
}
