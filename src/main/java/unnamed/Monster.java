package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A farm animal or other creature that walks by itself. Each tick it waits delayTicks, then asks
 * onArrive() for a target and walks there (at most targetDistance pixels); on arrival reset()
 * runs. Subclasses choose targets (pickTarget, onArrive, moveTo) and react in onTick/reset.
 */
public class Monster extends Walker {
	public int type;
	public int age = -1;
	public int stage;
	public int healthPercent = 100;
	public boolean arrived;
	public boolean selected;
	public boolean[] sideArrows = new boolean[2];
	public int readyCount;
	public int frameRow;
	public int team;
	/** Server slot of the creature; creatures of one type share one (BattleScreen.updateStatic). */
	public int slot;

	public boolean waiting;
	public int waitStart;

	public Coordinate target;
	public int delayTicks;
	public int targetDistance;
	public int itemKind;
	public int currentX;
	public int currentY;
	public byte kind;
	public byte facing;
	public byte velX;
	public byte velY;
	public byte offsetY;
	public int frameIndex;
	public int animationId;
	public byte frameDelay = 4;
	public int stepCounter;

	private int frameTimer;

	public Monster() {
	}

	public Monster(int x, int y, int type, byte group) {
		this.posX = x;
		this.posY = y;
		this.targetX = x;
		this.targetY = y;
		this.type = type;
		this.kind = group;
		this.animationId = type;
		this.moveSpeed = 1;
	}

	public void update() {
		onTick();
		// While waiting, the monster counts down and stands still; no target is chosen until the
		// delay ends.
		if (delayTicks > 0) {
			delayTicks--;
			state = 0;
		} else if (target == null) {
			// onArrive may leave target null; the monster then asks again on the next tick.
			onArrive();
			if (target != null) {
				arrived = false;
				updateHeading();
			}
		} else {
			int dx = target.posX - posX;
			int dy = target.posY - posY;
			// A used-up walking budget ends the walk even when the target is not reached.
			if ((dx == 0 && dy == 0) || targetDistance <= 0) {
				arrive();
			} else {
				// Each axis moves at most moveSpeed per tick: dx 5, dy -1 at speed 1 gives the
				// step (1,-1).
				int sx = dx > 0 ? Math.min(dx, moveSpeed) : Math.max(dx, -moveSpeed);
				int sy = dy > 0 ? Math.min(dy, moveSpeed) : Math.max(dy, -moveSpeed);
				// A blocked step counts as arrival, so the monster gives up this target.
				if (tryMove(sx, sy)) {
					arrive();
				} else {
					posX += sx;
					posY += sy;
					targetX = posX;
					targetY = posY;
					// The budget falls by the step's Manhattan length, so a (1,-1) step costs 2.
					targetDistance -= Math.abs(sx) + Math.abs(sy);
					stepCounter++;
				}
			}
		}
		if (++frameTimer >= frameDelay) {
			frameTimer = 0;
			// Two-frame walk cycle while walking (state 1); frame 0 otherwise.
			frameIndex = state == 1 ? (frameIndex + 1) % 2 : 0;
		}
		super.update();
	}

	private void arrive() {
		velX = 0;
		velY = 0;
		state = 0;
		arrived = true;
		currentX = posX;
		currentY = posY;
		reset();
	}

	/** Turns toward the target and sets the walking budget to the distance left. */
	public void updateHeading() {
		int dx = target.posX - posX;
		int dy = target.posY - posY;
		// Manhattan distance: from (0,0) to (3,-4) the budget is 7.
		targetDistance = Math.abs(dx) + Math.abs(dy);
		// A dx of 0 keeps the previous facing.
		if (dx < 0) {
			facing = Walker.defaultSpeed;
		} else if (dx > 0) {
			facing = 0;
		}
		state = 1;
	}

	/** Called on arrival: clears the target; subclasses then set delayTicks. */
	public void reset() {
		target = null;
		// The default pause before the next target is 50 ticks.
		delayTicks = 50;
	}

	/** A new random target up to two cells away. */
	public void pickTarget() {
		// If randomInt(97) gives 0..96, each axis is offset between -48 and +48 pixels.
		target = new Coordinate(posX - 48 + GameUtils.randomInt(97), posY - 48 + GameUtils.randomInt(97));
	}

	/** Chooses where to go next. */
	public void onArrive() {
		pickTarget();
	}

	public void onTick() {
	}

	/** Places the creature at its starting point: a random cell of the farm area, as Archer. */
	public void advanceBubble() {
		setTarget(BattleScreen.mapBounds.posX + 12 + GameUtils.randomInt(BattleScreen.unitOffsetX * 6) * 4,
				BattleScreen.mapBounds.posY + 12 + GameUtils.randomInt(12) * 4);
	}

	public void moveTo(Coordinate destination) {
		target = new Coordinate(destination.posX, destination.posY);
	}

	public FlyingUnit pickRandomTarget() {
		return null;
	}

	/** True (and no step) when the cell the step leads to is blocked. */
	public boolean tryMove(int dx, int dy) {
		// State -1 blocks every step.
		if (state == -1) {
			velX = 0;
			velY = 0;
			return true;
		}
		state = 1;
		if (!MapConstants.isBlocked(posX + dx, posY + dy)) {
			velX = (byte) dx;
			velY = (byte) dy;
			return false;
		}
		velX = 0;
		velY = 0;
		return true;
	}

	public void paint(Graphics g) {
		SaveState.drawImage(g, frame, posX * Component.scale, (posY + offsetY) * Component.scale, Graphics.BOTTOM | Graphics.HCENTER);
		super.paint(g);
	}
}
