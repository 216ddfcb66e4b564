package unnamed;

/**
 * A piece of the match-3 board (GameBoardScreen.board), also used for the board's effects, score
 * floats and WheelMenu's sparks; the screens move and draw it. type -1 is an empty cell.
 */
public final class Gem {
	public int x;
	public int y;
	/**
	 * -1 marks an empty cell. The no-argument and (x, y) constructors leave type at 0, not empty.
	 */
	public short type;
	public int state;
	public int timer;
	public int frame;
	public int value;
	public int targetX;
	public int targetY;
	public int velocityX;
	public int velocityY;
	public short effectType;
	public boolean falling;
	public short spin;
	/** Part of a match: sent to the server (GameController.sendGrid), then removed. */
	public boolean matched;

	public Gem() {
	}

	public Gem(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Gem(int x, int y, int type) {
		this.x = x;
		this.y = y;
		// Narrowed to short, so values outside the short range wrap.
		this.type = (short) type;
	}
}
