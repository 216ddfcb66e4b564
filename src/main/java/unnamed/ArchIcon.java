package unnamed;

/**
 * A farm creature that shares one slot with the others of its type (BattleScreen.updateStatic).
 */
public final class ArchIcon extends Monster {
	public ArchIcon(int type, byte group) {
		// Starts at 0,0; group is the tile kind, 1 or 2, from FarmHandler.
		super(0, 0, type, group);
	}
}
