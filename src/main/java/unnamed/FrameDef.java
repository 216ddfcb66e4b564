package unnamed;

/**
 * A region of a sprite sheet: sheet spriteId, source rectangle srcX, srcY, srcW, srcH.
 */
public final class FrameDef {
	/**
	 * Every field is a short, so ids and coordinates lie in -32768..32767.
	 */
	public short id;
	public short spriteId;
	public short srcX;
	public short srcY;
	public short srcW;
	public short srcH;
}
