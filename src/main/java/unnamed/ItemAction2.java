/*
 * Action that moves the battle into phase 3 for the target unit, then sends a place request with
 * the chapter, slot and unit id.
 */
package unnamed;

public final class ItemAction2 implements Action {
	private BattleScreen owner;
	private final UnitDef target;
	private final int slot;

	public ItemAction2(BattleScreen battle, UnitDef target, int slot) {
		this.owner = battle;
		this.target = target;
		this.slot = slot;
	}

	public final void execute() {
		BattleScreen.setPhaseFor(this.owner, (byte)3, this.target.id);
		ServerRequests.getInstance().sendPlace(BattleScreen.chapterId, this.slot, this.target.id);
	}
}
