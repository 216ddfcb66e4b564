package unnamed;

/**
 * A count label of ArenaScreen that moves from cell to cell (ArenaScreen moves and draws it).
 */
public final class Projectile {
	public int x;
	public int y;
	public int targetX;
	public int targetY;
	public int value;
	public int direction;
	public int slot;
	public int sourceCell;
	public boolean homing;
	public boolean done;

	public Projectile(int x, int y, int targetX, int targetY, int value, int direction, int slot, boolean homing) {
		this.x = x;
		this.y = y;
		this.targetX = targetX;
		this.targetY = targetY;
		this.value = value;
		this.direction = direction;
		this.slot = slot;
		// sourceCell starts as a copy of slot, so the starting cell is kept in a field of its own.
		this.sourceCell = slot;
		this.homing = homing;
	}
}
