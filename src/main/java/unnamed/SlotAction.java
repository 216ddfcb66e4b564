package unnamed;

/**
 * Entry i of Game's slot bar (StringTable.slotLabels): sets the player's state i (Game.setAction).
 */
public final class SlotAction implements Action {
    private final int slot;

    public SlotAction(Game game, int slot) {
        this.slot = slot;
    }

    public final void execute() {
        Game.setAction((byte) slot);
    }
}
