/*
 * Animated sprite that slides in from 300 units right of target, slows to a stop, releases the
 * player there and then speeds up leftward until it leaves the view. start loads the image, sets
 * up the camera, marks the sprite active and locks the player in state -1. Callers then run update
 * each frame and paint to draw it. The static active flag lets only one run at a time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

public final class PopupSprite {
	private int posX;

	private int baseY;

	private int countdown;

	private int fallSpeed;

	private int tickAccum;

	private static byte direction;

	private static byte side;

	public static Coordinate target;

	public static boolean active = false;

	private static boolean warned = false;

	private Image sprite;

	public final void start(byte side) {
		// Ignored while a run is already active or while the player is in state -1.
		if (active || AngelChip.model.state == -1) {
			return;
		}

		// The image is loaded from the sprite sheet archive, which is released right after.
		ResourceArchive.load(StringTable.spriteSheet);
		this.sprite = ResourceArchive.getImage(ChatListScreen.xorDecode("4*?",
				((((16 * (9))) + ((3) + (3 + (3)))) / ((9) + (9 + (9))))));
		ResourceArchive.release();
		PopupSprite.side = side;
		if (side == 1) {
			Camera.getInstance().scrollX = Camera.getInstance().targetX = target.posX * GameScreen.scale
					- MainCanvas.centerX - 300;
		}

		// Only the bottom-pad term is divided by scale; the map size product and 20 times scale
		// are added as they are.
		this.baseY = ((MapConstants.mapWidth * (MapConstants.mapHeight)))
				+ ((MainCanvas.initPhase == 0) ? 0 : MainCanvas.bottomPad) / GameScreen.scale + (20 * GameScreen.scale);
		// starts off to the right of the target and moves left
		this.posX = target.posX + 300;
		// Step and speed both start at 15, so the sprite moves 15 units per frame at first.
		this.countdown = this.fallSpeed = 15;
		this.tickAccum = 0;
		direction = 1;
		active = true;
		AngelChip.model.setState((byte) -1);
		Camera.scrollLocked = true;
		warned = false;
		if (side == 1) {
			((Walker) AngelChip.model).blocked = true;
		}

	}

	public final void update() {
		// The condition reduces to direction -1 and side -1, so the index is sent and the player
		// blocked once, when a left-side run starts leaving.
		if (((direction == 1) && (side == 1) || (direction == -1) && (side == -1))
				&& (side == -1) && !warned) {
			PacketSender3.getInstance().sendCurrentIndex(8);
			((Walker) AngelChip.model).blocked = true;
			warned = true;
		}

		// Each frame moves left by countdown and adds |fallSpeed - countdown/2| to tickAccum; at
		// 20 or more, countdown changes by one. At start that adds |15 - 7| = 8, so the first
		// slowdown comes on the third frame.
		this.posX -= this.countdown;
		this.tickAccum += GameUtils.abs(this.fallSpeed - (this.countdown / 2));
		if (this.tickAccum >= 20) {
			this.tickAccum = 0;
			this.countdown -= direction;
			// stopped at the target: place the player and start speeding up again
			if (this.countdown == 0) {
				direction = -1;
				this.fallSpeed = 8;
				AngelChip.model.setTarget(this.posX, target.posY);
				AngelChip.model.setState((byte) 0);
				Camera.scrollLocked = false;
				((Walker) AngelChip.model).blocked = false;
				// A Replay overlay is chosen by MapConstants.state only while paused and
				// connected; states 25 and 23 need side 1, and state 13 needs fewer than 8
				// replays.
				if (MainCanvas.isPaused && ServerConnection.getInstance().isConnected()) {
					if ((MapConstants.state == 9)) {
						MainCanvas.overlayLayer = (new Replay());
						((Replay) MainCanvas.overlayLayer).start();
					} else if ((side == 1) && (MapConstants.state == 25)) {
						MainCanvas.overlayLayer = (new Replay());
						((Replay) MainCanvas.overlayLayer).load(MapConstants.state);
					} else if (((MapConstants.state == 13)) && (Replay.count < 8)) {
						MainCanvas.overlayLayer = (new Replay());
						((Replay) MainCanvas.overlayLayer).next();
					} else if ((side == 1) && ((MapConstants.state == 23))) {
						MainCanvas.overlayLayer = (new Replay());
						((Replay) MainCanvas.overlayLayer).finish();
					}

				}

			}

		}

		// The run ends once the sprite's right edge, posX + 58 scaled, is left of the camera
		// scroll; a left-side run then shows the default message.
		if ((this.posX + 58) * GameScreen.scale < Camera.getInstance().scrollX) {
			active = false;
			if (side == -1) {
				MainCanvas.showDefaultMessage();
			}

		}

	}

	public final void paint(Graphics g) {
		int yOffset = 0;
		// While still moving faster than 1, the sprite bobs 1 pixel down for 3 of every 6 frames.
		if (this.countdown > 1) {
			if ((MainCanvas.frameCounter % 6 < 3)) {
				yOffset = 1;
			}

		}

		// Anchor 17 is HCENTER|TOP, and the height is subtracted so the sprite's bottom sits on
		// baseY.
		g.drawImage(this.sprite, this.posX * GameScreen.scale, (this.baseY + yOffset) * GameScreen.scale
				- this.sprite.getHeight(), 17);
	}

}
