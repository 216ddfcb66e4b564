package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A count that drifts away from an ArenaScreen cell in direction dir (0 up, 1 right, 2 down,
 * 3 left, -1 staying) for a few frames; each paint moves it one step and shortens its life.
 */
public final class Particle {
	private static final int[] STEP_X = {0, 1, 0, -1};
	private static final int[] STEP_Y = {-1, 0, 1, 0};

	public int x;
	public int y;
	public int count;
	public int dir;
	/**
	 * Twelve paints bring life to 0. paint only counts down and never removes the particle itself.
	 */
	public int life = 12;

	public Particle(int x, int y, int count, int dir) {
		this.x = x;
		this.y = y;
		this.count = count;
		this.dir = dir;
	}

	public void paint(Graphics g) {
		if (dir >= 0) {
			// Each paint moves the count two pixels. For dir 1 from x 10 that gives 12, then 14. A
			// dir of -1 skips the move, and a dir above 3 would run past the step tables.
			x += STEP_X[dir] * 2;
			y += STEP_Y[dir] * 2;
		}
		MainCanvas.sizeSlot1.drawText(g, "" + count, x, y, 2);
		life--;
	}
}
