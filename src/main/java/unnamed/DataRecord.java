package unnamed;

/**
 * An object owned by a model (GameModel.effects): its object code, level in percent and label.
 */
public final class DataRecord {
	public short code;
	public int level;
	public String label;

	public DataRecord() {
	}

	/**
	 * level and label stay 0 and null until they are set.
	 */
	public DataRecord(short code) {
		this.code = code;
	}
}
