package unnamed;

/**
 * A reward of the fortune wheel (kind -64): kind 1 an item (weight its code, title its count text),
 * 2 money (gold), 3 xp, 4 bonus; WheelMenu places it on a slot at x, y.
 */
public final class ItemData
{
	public short weight;
	public byte kind;
	public int gold;
	public int xp;
	public int bonus;
	public int x;
	public int y;
	public String title;
}
