package unnamed;

/**
 * A sequence of CompositeDrawer: frame ids with their x and y offsets.
 */
public final class LevelData {
	/**
	 * Byte arrays, so every id and offset lies in -128..127.
	 */
	public byte[] data;
	public byte[] primaryValues;
	public byte[] secondaryValues;
}
