package unnamed;

import java.util.Vector;

/**
 * A placeable catalog entry (GameDataStore.npcs): its cells (Coordinates) and draw offset.
 */
public final class NpcDef {
	/**
	 * This is a plain holder with no behavior: each field keeps its Java default, 0 or null, until
	 * its reader sets it.
	 */
	public short id;
	public String name;
	public short x;
	public short y;
	public byte kind;
	public byte flags;
	public int duration;
	public short speed;
	public byte loot;
	public Vector cells;
	public short tileId;
	public short spriteIndex;
	public short iconIndex;
	public int costA;
	public int costB;
	public byte tileClass;
}
