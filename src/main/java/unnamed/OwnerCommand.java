package unnamed;

public final class OwnerCommand implements Action {
	// Constructor
	public OwnerCommand(BattleScreen owner) {
		super();
		this.owner = owner;
	}

	// Activated
	public final void execute() {
		BattleScreen.setPhase(owner, (byte) 1, BattleScreen.selectedIndex);
	}

	private BattleScreen owner;
}
