/*
 * A pet walker that trails a map model: each tick it aims at a point one tile beside its owner,
 * steps toward it, and picks facing and walk frame from that step; paint draws its look object
 * with that frame and facing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A pet that walks after its owner on the map (gameObjects, alignment 5).
 */
public final class Follower extends Walker {
	public byte type;
	public short look;
	public int followerId;
	public int ownerId;
	public int level;

	public Follower(byte type, short look, int followerId) {
		this.type = type;
		this.look = look;
		this.followerId = followerId;
		this.alignment = 5;
		this.moveSpeed = 2;
	}

	/**
	 * Target starts at the spawn point, so the pet stands still until update finds its owner.
	 */
	public final void setup(int ownerId, short x, short y) {
		this.ownerId = ownerId;
		this.posX = x;
		this.posY = y;
		this.targetX = x;
		this.targetY = y;
	}

	public final void setStatus(int status) {
		this.level = status;
	}

	/** Keeps a cell behind the owner, stepping moveSpeed pixels a tick toward that point. */
	public void update() {
		GameModel owner = MapConstants.findModel(ownerId);
		if (owner != null) {
			// With tileSize 24 and owner at x 100, the target is 124 when the owner's startSpeed
			// equals defaultSpeed, otherwise 76.
			targetX = owner.posX + (owner.startSpeed == Walker.defaultSpeed ? MapConstants.tileSize : -MapConstants.tileSize);
			targetY = owner.posY;
		}
		int dx = targetX - posX;
		int dy = targetY - posY;
		if (dx != 0 || dy != 0) {
			// Each axis is clamped to moveSpeed: dx 5 gives +2, dx 1 gives +1, so it lands exactly
			// on the target.
			posX += dx > 0 ? Math.min(dx, moveSpeed) : Math.max(dx, -moveSpeed);
			posY += dy > 0 ? Math.min(dy, moveSpeed) : Math.max(dy, -moveSpeed);
			if (dx != 0) {
				// Vertical-only moves keep the last facing; startSpeed is passed to draw as the
				// mirror transform.
				startSpeed = dx < 0 ? Walker.defaultSpeed : 0;
			}
			frame = (short) ((frame + 1) % 2);
		} else {
			frame = 0;
		}
		super.update();
	}

	public void paint(Graphics g) {
		GameObject object = GameDataStore.getObject(look);
		if (object != null) {
			object.draw(g, frame, posX * Component.scale, posY * Component.scale, startSpeed);
		}
		super.paint(g);
	}
}
