package unnamed;

/**
 * A farm creature of its own kind; selectedIndex is the index it is sent to (-1 for none).
 */
public final class Archer extends Monster {
	/**
	 * Static, so every Archer shares it; -1 means no index is chosen.
	 */
	public static short selectedIndex = -1;

	public Archer(int type, byte group) {
		super(0, 0, type, group);
	}

	/** Starts at a random cell of the farm area. */
	public final void advanceBubble() {
		// Positions fall on a 4-pixel grid that starts 12 pixels inside the map's corner; y spans
		// 12 steps.
		int x = BattleScreen.mapBounds.posX + 12 + GameUtils.randomInt(BattleScreen.unitOffsetX * 6) * 4;
		int y = BattleScreen.mapBounds.posY + 12 + GameUtils.randomInt(12) * 4;
		this.setTarget(x, y);
	}
}
