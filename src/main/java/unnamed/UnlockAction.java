/*
 * Action that sends the chapter id, the unit id and the slot via ServerRequests.sendPlace. For a
 * category 4 definition it first sets the owner to phase 4 and makes the unit the selected,
 * time-stamped waiting overlay.
 */
package unnamed;

public final class UnlockAction implements Action {
	public UnlockAction(BattleScreen owner, UnitDef command, short cellId, Monster unit) {
		super();

		this.owner = owner;
		this.entry = command;
		this.slot = cellId;
		this.unitData = unit;
	}

	public final void execute() {
		if (entry.category == 4) {
			BattleScreen.setPhaseFor(owner, (byte) 4, slot);
			MapConstants.selectedMonster = unitData;
			owner.activeOverlay = (Monster) MapConstants.selectedMonster;
			owner.activeOverlay.waiting = true;
			owner.activeOverlay.waitStart = MainCanvas.currentTimeSeconds();
		}

		// Sent for every category, after any phase change.
		ServerRequests.getInstance().sendPlace(BattleScreen.chapterId, unitData.id, slot);
	}

	private BattleScreen owner;
	private final UnitDef entry;
	private final short slot;
	private final Monster unitData;
}
