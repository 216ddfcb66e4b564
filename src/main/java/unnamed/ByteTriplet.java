/*
 * Holds three public bytes; the two-argument constructor always sets subId to zero.
 */
package unnamed;

public final class ByteTriplet {
	public byte typeId;

	public byte subId;

	public byte variant;

	public ByteTriplet(byte typeId, byte variant) {
		this.typeId = typeId;
		this.subId = 0x0;
		this.variant = variant;
	}

	public ByteTriplet() {
	}

}
