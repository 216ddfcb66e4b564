package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A small animal that runs from a seated model to the last of its entries (PacketHandler, kind
 * 87). With loop it starts over; with fadeOut it goes away at the end; otherwise it stays there.
 */
public final class UnitAnimation extends Widget {
	public GameModel unit;
	public Coordinate[] entries;
	public int count;
	public int target;
	public int phase;
	public boolean loop;
	public int speed = 1;
	public boolean fadeOut;

	private int x;
	private int y;
	private int frame;

	public final void setUnit(GameModel unit) {
		this.unit = unit;
	}

	/** Starts and ends at the unit; callers then move the end point. */
	public final void init() {
		entries = new Coordinate[2];
		entries[0] = new Coordinate(unit.posX, unit.posY);
		entries[1] = new Coordinate(unit.posX, unit.posY);
		count = 2;
	}

	public final void start(int phase) {
		this.phase = phase;
		x = entries[0].posX;
		y = entries[0].posY;
		frame = 0;
		visible = true;
	}

	public void update() {
		// Phase 0 means stopped. The last position and frame stay as they were, and paint still
		// draws them while visible.
		if (phase == 0) {
			return;
		}
		// Each axis steps at most speed per update. From (0,0) to (5,2) at speed 2 it goes (2,2),
		// (4,2), (5,2).
		Coordinate end = entries[count - 1];
		int dx = end.posX - x;
		int dy = end.posY - y;
		// When dx is 0 this takes max(0, -speed), so an axis already at the end stays put.
		x += dx > 0 ? Math.min(dx, speed) : Math.max(dx, -speed);
		y += dy > 0 ? Math.min(dy, speed) : Math.max(dy, -speed);
		frame++;
		if (x == end.posX && y == end.posY) {
			if (loop) {
				// The frame count is not reset, so the sprite keeps cycling across loops.
				x = entries[0].posX;
				y = entries[0].posY;
			} else if (fadeOut) {
				phase = 0;
				visible = false;
				unregister();
			} else {
				phase = 0;
			}
		}
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		Camera camera = Camera.getInstance();
		// Dividing frame by 2 holds each sprite frame for two updates.
		GameModel.effectSprites.drawFrame(frame / 2 % GameModel.effectSprites.frameCount,
				x * GameScreen.scale - camera.scrollX, y * GameScreen.scale - camera.scrollY, 0,
				Graphics.BOTTOM | Graphics.HCENTER, g);
	}
}
