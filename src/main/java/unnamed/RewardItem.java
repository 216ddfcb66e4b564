package unnamed;

/**
 * A reward shown by WheelMenu.
 */
public final class RewardItem {
	public int type;
	public short itemId;
	public String countText;
	public int primaryBonus;
	public int secondaryBonus;
	public int tertiaryBonus;
	public int x;
	public int y;
}
