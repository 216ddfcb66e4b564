package unnamed;

/**
 * A bonus of the player's lists (GameSession.bonusList / itemList).
 */
public final class BonusEntry {
	/**
	 * Public fields that the list reader fills; they start at Java's zero and null.
	 */
	public int id;
	public String name;
	public byte type;
	public short imageId;
}
