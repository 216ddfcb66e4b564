/*
 * Action that moves its BattleScreen into phase 1 for the static BattleScreen.selectedIndex.
 */
package unnamed;

public final class OwnerCommand implements Action {
	// Constructor
	public OwnerCommand(BattleScreen owner) {
		super();
		this.owner = owner;
	}

	// Activated
	public final void execute() {
		BattleScreen.setPhaseFor(owner, (byte) 1, BattleScreen.selectedIndex);
	}

	private BattleScreen owner;
}
