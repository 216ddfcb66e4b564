package unnamed;

public final class UnlockAction implements Action {
	public UnlockAction(BattleScreen owner, UnitEntry command, short cellId, Monster unit) {
		super();

		this.owner = owner;
		this.entry = command;
		this.slot = cellId;
		this.unitData = unit;
	}

	public final void execute() {
		if (entry.kind == 4) {
			BattleScreen.setPhase(owner, (byte) 4, slot);
			MapConstants.pendingUnit = unitData;
			owner.activeOverlay = (Monster) MapConstants.pendingUnit;
			owner.activeOverlay.waiting = true;
			owner.activeOverlay.waitStart = Display.currentTimeSeconds();
		}

		RecordNames.getInstance().sendPlace(BattleScreen.chapterId, unitData.unitId, slot);
	}

	private BattleScreen owner;
	private final UnitEntry entry;
	private final short slot;
	private final Monster unitData;
}
