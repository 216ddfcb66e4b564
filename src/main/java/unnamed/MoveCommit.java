package unnamed;

public final class MoveCommit implements Action {
    private MapEditor board;
    private final MapSprite request;

    public MoveCommit(MapEditor board, MapSprite request) {
        this.board = board;
        this.request = request;
    }

    /**
     * Runs only when the cell is free; a true isBlockedAt result (the editor shows why) returns before any
     * notification, state change or tile stamping.
     */
    public final void execute() {
        NpcDef npc = GameDataStore.getNpc(this.request.imageId);
        if (MapEditor.isBlockedAt(this.board, npc)) {
            return;
        }

        // Notify change listener
        ChangeNotifier.getInstance().sendAttack(MapEditor.getCursor(this.board).posZ,
                MapEditor.getCursor(this.board).posX, MapEditor.getCursor(this.board).posY,
                MapEditor.getCursorX(this.board), MapEditor.getCursorY(this.board), this.request.alpha);

        // Deactivate preview mode
        MapEditor.previewing = false;
        // Editing index and selection are both cleared to -1 before stamping so the commit leaves
        // no entry marked as in progress.
        this.board.editingIndex = -1;
        MapEditor.setSelected(this.board, -1);
        MapEditor.editing = false;

        // Stamp tiles and shift stackable entries
        this.board.stampTiles(this.request);
        // Only stackable entries are moved one pixel down (posY + 1), as MapEditor does when it
        // places them.
        if (MapEditor.isStackableEntry(this.request)) {
            ++this.request.posY;
        }

        MapConstants.sortObjects(MapConstants.mapObjects);
        MapEditor.beginEditingStatic(this.board);
    }
}
