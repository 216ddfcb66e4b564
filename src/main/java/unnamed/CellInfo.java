package unnamed;

/**
 * A priced cell option of the map editor.
 */
public final class CellInfo {
	public String label;
	public int value;
	public int weight;
}
