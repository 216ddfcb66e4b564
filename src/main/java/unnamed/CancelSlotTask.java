/*
 * Action that sends the slot id paired with -1 through PacketSender3, then activates the game
 * screen's third menu item.
 */
package unnamed;

public final class CancelSlotTask implements Action {
    private final short slotId;

    public CancelSlotTask(short slotId) {
        this.slotId = slotId;
    }

    public final void execute() {
        PacketSender3.getInstance().sendIntPairB(slotId, -1);
        ((GameScreen)LevelState.getInstance()).thirdItem.activate();
    }
}
