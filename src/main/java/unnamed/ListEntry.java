package unnamed;

/**
 * A row of ItemListScreen.
 */
public final class ListEntry {
	public short id;
	public String label;
	public String subLabel;
	public int textWidth;
}
