package unnamed;

public final class ItemData
{
	public short weight;
	public byte kind;
	public int gold;
	public int xp;
	public int minLevel;
	public int maxLevel;
	public int cost;
	public String title;
}
