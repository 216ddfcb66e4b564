/*
 * Plain record for one unit or item slot, filled in elsewhere; itemId, targetId and dropItemId
 * start at -1.
 */
package unnamed;

public final class UnitSlot
{

	public byte type;
	public byte row;
	public byte status;
	public int count;
	/**
	 * A positive first counter selects mode 1 rather than 2 in commandSlot and RepeatActionTask2.
	 */
	public int[] counters = new int[2];
	public short level;
	public short rank;
	public short itemId = -1;
	public short targetId = -1;
	public short[] values = new short[3];
	/**
	 * Three rows of twelve bytes, allocated up front.
	 */
	public byte[][] codes = new byte[3][12];
	public String label;
	public String description;
	public short price;
	public short duration;
	public short limit;
	public short dropItemId = -1;
}
