/*
 * Moves the battle cursor onto a tile and asks BattleScreen to confirm clearing it, after
 * resetting the model's start speed.
 */
package unnamed;

import main.AngelChip;

public final class PositionAction implements Action {
	private BattleScreen owner;

	private final Tile target;

	public PositionAction(final BattleScreen owner, final Tile target) {
		this.owner = owner;
		this.target = target;
	}

	public final void execute() {
		AngelChip.model.startSpeed = 0;
		// Convert the target's pixel position to tile coordinates
		BattleScreen.cursor.posX = this.target.posX / MapConstants.tileSize;
		BattleScreen.cursor.posY = this.target.posY / MapConstants.tileSize;
		BattleScreen.confirmClear(this.owner, this.target);
	}
}
