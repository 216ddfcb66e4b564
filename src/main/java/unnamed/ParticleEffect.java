/*
 * Particle overlay widget. The constructor builds a Vector of MapSprite2 particles at random
 * positions, kept in tenths of a pixel, with count and sprite sheet chosen by mode, and update
 * moves them each frame. A particle past its bottom limit is placed again near the view while the
 * widget is hidden, or removed while it is visible, and the widget unregisters when none remain.
 * Static speed, cooldown and wind are shared by all effects and add random sideways gusts in modes
 * 1 to 3.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ParticleEffect extends Widget {

	/**
	 * Loaded only by the first mode 1 effect and reused by later ones.
	 */
	private static SpriteSheet sheet;
	private static SpriteSheet lastSheet;

	private byte mode = 0;

	private int count = 0;

	public int removedCount;

	private int startTime;

	/**
	 * Gust speed: 5 when calm, raised at random to 5 up to 24, then lowered by one every fourth
	 * frame back to 5 once cooldown runs out.
	 */
	private static int speed = 5;
	private static int cooldown;
	
	/**
	 * Sideways direction, 1 or -1, chosen once; the sideways step multiplies it by speed.
	 */
	private static int wind = GameUtils.randomChoice(1, -1);

	private Vector items = new Vector();

	public final void unregister() {
		super.unregister();
	}

	public ParticleEffect(int mode, int count) {
	    this.mode = (byte)mode;
		// Ten particles per unit, five at scale 1; modes 0, 1 and 3 replace this count below.
		this.count = count * 10;
		if (GameScreen.scale == 1) this.count = count * 5;
		startTime = (int)(System.currentTimeMillis() / 1000);

		switch (mode) {
			case 3:
				// One particle per thousand screen pixels; e.g. 240x320 gives 76.
				this.count = MainCanvas.screenWidth * MainCanvas.screenHeight / 1000;
								
				ResourceArchive.load(StringTable.loadingText);
				SpriteSheet.load(TextLookup.decodeString("u;b-a", (20 * 11 + (4 + 4)) / (11 << 2), 77), 5 * GameScreen.scale, 5 * GameScreen.scale);
				ResourceArchive.release();
				lastSheet = sheet;
				break;

			case 1:
				this.count = 30;
				
				if (sheet == null) {
					ResourceArchive.load(StringTable.loadingText);
					sheet = SpriteSheet.load(MainMenu.transformString((20 * 9 + (4 << 2)) / (20 << 2), 12, "``yfj"), 16 * GameScreen.scale, 10 * GameScreen.scale);
					ResourceArchive.release();
				} 
				break;

			case 0:
				this.count = MainCanvas.screenWidth * MainCanvas.screenHeight / 1000 + 50;
				break;
		}

		for (int i = 0; i < this.count; i++) {
			// y starts within two screen heights above the view top, and x spans the map width
			// plus half a screen on each side.
			MapSprite2 item = new MapSprite2(0, 10 * (Camera.getInstance().scrollY - (MainCanvas.screenHeight << 1) + GameUtils.randomInt(MainCanvas.screenHeight << 1)));
			item.posX = 10 * (-MainCanvas.screenWidth / 2 + GameUtils.randomInt(MapConstants.mapWidth * MapConstants.tileSize + MainCanvas.screenWidth));
			// damage acts as a depth layer that scales fall and drift speed in update, and it sets
			// the bottom limit.
			if (mode == 3 || this.mode == 2) item.damage = GameUtils.randomInt(3); else item.damage = GameUtils.randomInt(4);
			item.score = 16 + (GameUtils.randomInt(3) << 2); //16,20,24
			item.maxHealth = GameUtils.randomChoice(-1, 1);
			item.delay = GameUtils.randomInt(item.score);
			item.flags2 = (byte)GameUtils.randomInt(20);
			this.items.addElement(item);
		}

		if (mode == 2) {
			// Mode 2 sorts particles by ascending damage, so the removals at the front take the
			// lowest layers first.
			for (int i = 0; i < this.items.size() - 1; i++) {
				MapSprite2 s1 = (MapSprite2)this.items.elementAt(i);
				for (int j = i + 1; j < this.items.size(); j++) {
					MapSprite2 s2 = (MapSprite2)this.items.elementAt(j);
					if (s1.damage > s2.damage) {
						this.items.setElementAt(s1, j);
						this.items.setElementAt(s2, i);
						s1 = s2;
					}
				}
			}
		}
	}

	public final void update() {
		int up = 1;
		// On one frame in six, a roll of 0 out of 15 starts a gust if the wind is calm.
		if (MainCanvas.frameCounter % 6 == 3) up = GameUtils.randomInt(15);
		if (up == 0 && speed == 5) {
			speed = 5 + GameUtils.randomInt(20);
			cooldown = 50 + GameUtils.randomInt(100);
		}
		if (cooldown > 0) cooldown--;
		if (cooldown == 0 && speed > 5 && MainCanvas.frameCounter % 4 == 2) speed--;
		
		switch (mode) { 
			case 0:
				for (int i = 0; i < count; i++) {
					MapSprite2 s = (MapSprite2)items.elementAt(i);
					// Lower layers fall more slowly: damage 0 moves 24 tenths a frame and damage 2
					// moves 48.
					s.posY += (s.damage + 1) * 15 + (3 - s.damage) * 3;
					s.health++;
					s.posX += (s.damage + 1) << 2;
					// The limit sits 50 pixels higher per layer below 4 over the view bottom, e.g.
					// 200 for damage 0.
					if (s.posY / 10 > Camera.getInstance().scrollY + MainCanvas.screenHeight - (4 - s.damage) * 50) {
						recycle(s);
					}
					// Each layer shifts by its own share of scrollX; a particle more than 10
					// pixels outside the view wraps by a screen width plus 20.
					int offset = Camera.getInstance().scrollX * ((2 - s.damage) * 20) / 120;
					if (s.posX / 10 + offset < Camera.getInstance().scrollX - 10) s.posX += 10 * (MainCanvas.screenWidth + 20);
					if (s.posX / 10 + offset > Camera.getInstance().scrollX + MainCanvas.screenWidth + 10) s.posX -= 10 * (MainCanvas.screenWidth + 20);
				} 
				break;

			case 1:
				for (int i = 0; i < count; i++) {
					MapSprite2 s = (MapSprite2)items.elementAt(i);
					s.posY += 10;
					s.posX += s.maxHealth * 10 + (speed * wind);
					s.delay++;
					if (s.delay >= s.score) s.delay = 0;
					// The limit is the map bottom, 20 pixels higher per layer below 4.
					if (s.posY / 10 > MapConstants.mapHeight * MapConstants.tileSize - (4 - s.damage) * 20) recycle(s);
				} 
				break;

			case 2:
				// every second five more particles are removed
				if (System.currentTimeMillis() / 1000 - startTime > removedCount) {
					removedCount++;
					for (int i = 0; i < 5; i++) {
						items.removeElementAt(0);
						// count follows the Vector size so the move loop below stays in range.
						count = items.size();
						if (count == 0) {
							super.unregister();
							return;
						} 
					} 
				}
				for (int i = 0; i < count; i++) {
					MapSprite2 s = (MapSprite2)items.elementAt(i);
					s.posY += (s.damage + 2) * 5;
					s.posX += ((s.damage + 1) << 1) + (speed * wind);
					if (s.posY / 10 > MapConstants.mapHeight * MapConstants.tileSize - (4 - s.damage) * 20) recycle(s);
				}
				break;

			case 3:
				for (int i = 0; i < count; i++) {
					MapSprite2 s = (MapSprite2)items.elementAt(i);
					s.posY += (s.damage + 4) * 3;
					s.posX += ((s.damage + 1) << 1) + (speed * wind);
					if (s.posY / 10 > MapConstants.mapHeight * MapConstants.tileSize - (4 - s.damage) * 20) recycle(s);
				}
				break;
		}
	}

	private final void recycle(MapSprite2 item) {
		if (super.visible) {
			items.removeElement(item);
			count = items.size();
			if (items.size() == 0) {
				super.unregister();
			} 
		} else {
			// When hidden, the particle gets a new random height around the view and a new random
			// x, both in tenths.
			item.posY = 10 * (Camera.getInstance().scrollY - MainCanvas.centerY + GameUtils.randomInt(MainCanvas.screenHeight << 1));
			item.posX = 10 * (-MainCanvas.screenWidth / 2 + GameUtils.randomInt(MapConstants.mapWidth * MapConstants.tileSize + MainCanvas.screenWidth));
		}
	}

	/**
	 * Overlays are drawn first, then the origin moves by the camera scroll so later drawing uses
	 * map coordinates.
	 */
	public final void paint(Graphics gfx) {
		MainCanvas.drawOverlays(gfx);
		gfx.translate(-Camera.getInstance().scrollX, -Camera.getInstance().scrollY);
	}

}
