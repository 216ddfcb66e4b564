/*
 * Sends a mode-2 move for the stored item id and amount, then clears LevelState.dirty.
 */
package unnamed;

public final class SetValueAction implements Action {
	private final int itemId;

	private final int amount;

	public SetValueAction(final int itemId, final int amount, final int n) {
		this.itemId = itemId;
		this.amount = amount;
	}

	public final void execute() {
		ServerRequests.getInstance().sendMove((short) this.itemId, (byte) this.amount, (byte) 2);
		LevelState.dirty = false;
	}
}
