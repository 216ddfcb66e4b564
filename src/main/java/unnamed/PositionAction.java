package unnamed;

import main.AngelChip;

public final class PositionAction implements Action {
	private BattleScreen owner;

	private final TileTarget target;

	public PositionAction(final BattleScreen owner, final TileTarget target) {
		this.owner = owner;
		this.target = target;
	}

	public final void run() {
		AngelChip.controller.inputMode = 0;
		// Convert the target's pixel position to tile coordinates
		BattleScreen.cursor.tileX = this.target.pixelX / TileGrid.cellSize;
		BattleScreen.cursor.tileY = this.target.pixelY / TileGrid.cellSize;
		BattleScreen.activateTile(this.owner, this.target);
	}
}
