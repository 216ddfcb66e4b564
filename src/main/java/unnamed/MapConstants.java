package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

/**
 * The map being shown: its tiles, the lists of objects on it and the lookups over them. One map
 * is held at a time; MainCanvas keeps the instance (tileMap) that loads, updates and draws it.
 * Tile arrays are indexed y * mapWidth + x; positions are map pixels, tileSize per cell.
 */
public class MapConstants {
	/** Current map id, -1 when none (the world overview). */
	public static int state = -1;
	public static int mapWidth;
	public static int mapHeight;
	/**
	 * Map pixels per cell; on screen a cell is tileSize * scale, so 48 at scale 2.
	 */
	public static int tileSize = 24;

	/** Tile graphics (frame indices into tileSheet). */
	public static short[] tiles;
	/** Cell kinds read by the walkers: 80 free floor, 88 blocked, 90 taken seat, 21 exit ... */
	public static short[] cellKinds;
	/** Per-map flags; -1 centres a short map vertically (Camera). */
	public static byte[] mapFlags = new byte[112];

	public static SpriteSheet tileSheet;
	public static Image mapImage;
	public static int mapColor;
	public static Image highlightImage;
	public static Image markerImage;
	public static Image menuIcon;

	/** Models, followers and other walkers on the map. */
	public static Vector gameObjects = new Vector();
	/** Draw queue: every object of the map sorted by posY. */
	public static Vector pendingQueue = new Vector();
	public static Vector triggers = new Vector();
	public static Vector listeners;
	/** Fixed map objects (farm tiles, markers, placed items). */
	public static Vector mapObjects = new Vector();
	public static Vector projectiles = new Vector();
	public static Vector actorsList = new Vector();
	public static Vector attachedEffects = new Vector();
	public static Vector groundEffects = new Vector();
	public static Vector topEffects = new Vector();
	public static Vector screenEffects = new Vector();
	public static Vector objectsA;
	public static Vector objectsB;
	public static Vector currentPath;

	public static Coordinate cursorPos;
	public static Walker selectedMonster;
	public static GameModel selectedModel;
	public static Component activeObject;
	public static MenuItem activeCommand = new MenuItem("", new SelectUnitAction());
	public static MenuItem overlay;

	public static int pendingJumpX = -1;
	public static int pendingJumpY = -1;
	public static int pendingStatus = -1;
	public static int pendingStatusValue = -1;
	public static int pendingStage = -1;
	public static int pendingSlot = -1;
	public static int pendingSpawn = -1;
	public static int focusDirection = -1;
	public static int selectedIndex = -1;
	public static int activeIndex = -1;
	public static int invalidIndex = -1;

	public static int colorIndex;
	/** Last saved position of the local model, in map pixels. */
	public static int mapX;
	public static int mapY;


	/**
	 * The images the models, markers and map objects draw with, and the tiles of the maps the client
	 * loads itself (the race's start and finish lines). Their archive and names are hidden, so they
	 * come back as ResourceArchive's blank placeholders.
	 */
	public MapConstants() {
		// Every image is taken while the archive is loaded, before release.
		ResourceArchive.load("");
		highlightImage = ResourceArchive.getImage("");
		markerImage = ResourceArchive.getImage("");
		menuIcon = ResourceArchive.getImage("");
		tileSheet = new SpriteSheet(ResourceArchive.getImage("", tileSize * GameScreen.scale, tileSize * GameScreen.scale), tileSize * GameScreen.scale, tileSize * GameScreen.scale);
		// the arrow over the farm plot the cursor is on (BattleScreen), which nothing else loads
		Game.iconImage = ResourceArchive.getImage("");
		ResourceArchive.release();
	}

	/**
	 * Enters map id - 1: the per-map lists are emptied, the local model is put on the map and the
	 * map's tile file, when there is one, is read. Callers pass the map id plus one (Game:
	 * newMapId + 1; BattleScreen: 25 for the farm, map 24).
	 */
	public final void load(int id) {
		// Only these two lists are emptied here; loadMap empties the rest.
		gameObjects.removeAllElements();
		mapObjects.removeAllElements();
		// The model is added before loadMap, so the draw queue rebuilt at its end includes it.
		addModel(AngelChip.model);
		loadMap(openStream(id), id, false);
		Camera camera = Camera.getInstance();
		// An existing camera target is kept; the local model is only the default.
		if (camera.target == null) {
			camera.target = AngelChip.model;
		}
		camera.reset();
		// update takes the same id plus one that load receives.
		camera.update(id);
	}

	/** Advances the objects of the map (the local model is updated by its screen) and the camera. */
	public final void tick() {
		// Objects move first, then the camera follows their new positions.
		updateList(gameObjects);
		updateList(mapObjects);
		updateList(actorsList);
		updateList(projectiles);
		updateList(attachedEffects);
		updateList(groundEffects);
		updateList(topEffects);
		updateList(screenEffects);
		if (Camera.getInstance().target != null) {
			Camera.getInstance().followTarget();
		}
	}

	/** Moves the camera toward its target, without moving objects. */
	public final void update() {
		Camera.getInstance().smoothScroll();
	}

	/** Picks the object next to the local model, the one the action key acts on. */
	public final void handleInput() {
		prepare();
	}

	/** Sets activeObject to the nearest model or follower within two cells of the local model. */
	public final void prepare() {
		Component nearest = null;
		// Manhattan distance under two cells: 20 + 27 = 47 qualifies, 48 does not. On a tie the
		// first found wins.
		int best = tileSize * 2;
		for (int i = 0; i < gameObjects.size(); i++) {
			Component c = (Component) gameObjects.elementAt(i);
			// Only alignments 0 and 5 (followers) can become the active object.
			if (c == AngelChip.model || (c.alignment != 0 && c.alignment != 5)) {
				continue;
			}
			int d = Math.abs(c.posX - AngelChip.model.posX) + Math.abs(c.posY - AngelChip.model.posY);
			if (d < best) {
				best = d;
				nearest = c;
			}
		}
		activeObject = nearest;
		// on the farm's field, the animal next to the local model is the one its menu acts on
		// (the care walk picks its own)
		if ((state == 24 || state == 53) && !BattleScreen.inputLocked) {
			selectedMonster = null;
			best = tileSize * 2;
			for (int i = 0; i < actorsList.size(); i++) {
				Walker w = (Walker) actorsList.elementAt(i);
				int d = Math.abs(w.posX - AngelChip.model.posX) + Math.abs(w.posY - AngelChip.model.posY);
				if (w instanceof Monster && d < best) {
					best = d;
					selectedMonster = w;
				}
			}
		}
	}

	/**
	 * The location's frame (Game.update): the objects advance, the keys walk the local model and a
	 * tap on the map (a press released in place) walks it there.
	 */
	public final void animate() {
		tick();
		AngelChip.model.handleInput();
		// A press that moved less than 10 pixels on both axes counts as a tap; drags do not walk
		// the model.
		if (MainCanvas.pointerUp && Math.abs(MainCanvas.getDragX()) < 10 && Math.abs(MainCanvas.getDragY()) < 10) {
			MainCanvas.pointerUp = false;
			if (cursorPos == null) {
				// One Coordinate is reused, and destination refers to it, so each tap moves the
				// same point.
				cursorPos = new Coordinate();
			}
			cursorPos.posX = MainCanvas.pointerX + Camera.getInstance().scrollX;
			cursorPos.posY = MainCanvas.pointerY + Camera.getInstance().scrollY;
			AngelChip.model.destination = cursorPos;
			AngelChip.model.startPathing();
		}
	}

	/** Shows the map again once the tiles of the pending stage arrived: new draw queue, camera on the model. */
	public final void reload() {
		rebuildObjects();
		Camera.getInstance().reset();
		// update takes the map id plus one, matching load.
		Camera.getInstance().update(state + 1);
	}

	public final void paintBackground(Graphics g) {
		Camera camera = Camera.getInstance();
		if (mapImage != null) {
			// The fill covers whatever the map image leaves uncovered.
			g.setColor(mapColor);
			g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			g.drawImage(mapImage, -camera.scrollX, -camera.scrollY, Graphics.TOP | Graphics.LEFT);
		} else if (tileSheet != null && tiles != null && mapWidth > 0) {
			int cell = tileSize * GameScreen.scale;
			// Only visible cells are drawn. scrollX 100, cell 48 and width 240 give columns 2 to
			// 7; a negative scroll starts at 0.
			int firstX = camera.scrollX / cell;
			int firstY = camera.scrollY / cell;
			if (firstX < 0) {
				firstX = 0;
			}
			if (firstY < 0) {
				firstY = 0;
			}
			int lastX = (camera.scrollX + MainCanvas.screenWidth) / cell;
			int lastY = (camera.scrollY + MainCanvas.screenHeight) / cell;
			for (int y = firstY; y <= lastY && y < mapHeight; y++) {
				for (int x = firstX; x <= lastX && x < mapWidth; x++) {
					int i = y * mapWidth + x;
					if (i < tiles.length) {
						tileSheet.drawFrame(tiles[i], x * cell - camera.scrollX, y * cell - camera.scrollY, 0,
								Graphics.TOP | Graphics.LEFT, g);
					}
				}
			}
		}
		// Ground effects are drawn in map coordinates; the translation is undone afterwards.
		g.translate(-camera.scrollX, -camera.scrollY);
		paintList(groundEffects, g);
		g.translate(camera.scrollX, camera.scrollY);
	}

	/** Draws the objects of the map in posY order, then the effects over them. */
	public final void paintForeground(Graphics g) {
		Camera camera = Camera.getInstance();
		// Rebuilt on every paint, so objects that moved are re-sorted by posY.
		rebuildObjects();
		g.translate(-camera.scrollX, -camera.scrollY);
		paintList(pendingQueue, g);
		paintList(attachedEffects, g);
		paintList(topEffects, g);
		g.translate(camera.scrollX, camera.scrollY);
	}

	/** Screen-fixed effects, drawn over everything. */
	public static void paint(Graphics g) {
		paintList(screenEffects, g);
	}

	/** Tile kind at a map pixel; outside the map it is 88 (blocked). */
	public static int tileAt(int x, int y) {
		int i = findTileIndex(x, y);
		// With no cell kinds, or an index past them, the cell counts as blocked.
		if (i == -1 || cellKinds == null || i >= cellKinds.length) {
			return 88;
		}
		return cellKinds[i];
	}

	/** Cell index of a map pixel, -1 outside the map. */
	public static int findTileIndex(int x, int y) {
		// Negatives are rejected before dividing, since -5 / 24 is 0 in Java and would land in
		// cell 0.
		if (x < 0 || y < 0) {
			return -1;
		}
		int cx = x / tileSize;
		int cy = y / tileSize;
		if (cx >= mapWidth || cy >= mapHeight) {
			return -1;
		}
		return cy * mapWidth + cx;
	}

	/** A walker may step on the pixel. */
	public static boolean isWalkable(int x, int y) {
		return !isBlocked(tileAt(x, y));
	}

	/** Tiles a model walks up to and uses: seats (79, 81, 54, 92) and hiding spots (67). */
	public static boolean isWalkable(int tile) {
		return tile == 79 || tile == 81 || tile == 54 || tile == 92 || tile == 67;
	}

	/** Passable cells other than free floor: exits (21) and a cell just left (112). */
	public static boolean isSolid(int tile) {
		return tile == 21 || tile == 112;
	}

	/** Nothing can stand on the tile: it is neither floor, passable nor usable. */
	public static boolean isBlocked(int tile) {
		// For example, 88 and the farm mark 51 are blocked.
		return tile != 80 && !isSolid(tile) && !isWalkable(tile);
	}

	public static boolean isBlocked(int x, int y) {
		return isBlocked(tileAt(x, y));
	}

	/**
	 * Marks a cell of the farm field (51): a plot or the slot of the next one, which BattleScreen's
	 * cursor and taps look for in the cell kinds; walkers do not step on it.
	 */
	public static void markTile(int tileX, int tileY) {
		// Cells outside the map, or before any map is loaded, are ignored.
		if (cellKinds != null && tileX >= 0 && tileY >= 0 && tileX < mapWidth && tileY < mapHeight) {
			cellKinds[tileY * mapWidth + tileX] = 51;
		}
	}

	/** Starts ground effect id at a map position. */
	public static void spawnEffect(int id, int x, int y) {
		EffectSprite effect = new EffectSprite();
		effect.spriteId = (short) id;
		effect.mode = 1;
		effect.posX = x;
		effect.posY = y;
		groundEffects.addElement(effect);
	}

	/**
	 * Opens map id's tile file. The first byte is the map width in cells; what follows is one
	 * byte per cell, so after this call available() is the cell count. Null when there is none.
	 */
	public static InputStream openStream(int id) {
		InputStream stream = GameUtils.getResourceStream("/" + id);
		if (stream == null) {
			return null;
		}
		try {
			int width = stream.read();
			// A width of 0, or -1 at end of stream, means there is no map.
			if (width > 0) {
				mapWidth = width;
				// The rows are the remaining bytes divided by the width: 400 bytes at width 20
				// give 20 rows.
				mapHeight = stream.available() / width;
			} else {
				// GameUtils' placeholder of a file the project does not hold: there is none
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * Enters map id - 1. The tiles are read from stream unless keepTiles; the cell kinds are
	 * rebuilt from the tiles read or kept, and the effect and creature lists of the previous map
	 * are emptied.
	 */
	public static void loadMap(InputStream stream, int id, boolean keepTiles) {
		state = id - 1;
		if (!keepTiles && stream != null) {
			try {
				// The array is sized from available(), so this relies on it reporting every
				// remaining byte; each cell becomes 0..255.
				tiles = new short[stream.available()];
				for (int i = 0; i < tiles.length; i++) {
					tiles[i] = (short) stream.read();
				}
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int count = mapWidth * mapHeight;
		// Tiles are copied only when their count equals width * height. Otherwise kinds of the
		// right size are kept, or a zeroed array is made, and kind 0 is blocked.
		if (tiles != null && tiles.length == count && (stream != null || keepTiles)) {
			cellKinds = new short[count];
			for (int i = 0; i < count; i++) {
				cellKinds[i] = tiles[i];
			}
		} else if (cellKinds == null || cellKinds.length != count) {
			cellKinds = new short[count];
		}
		// gameObjects and mapObjects are not emptied here; load empties them.
		attachedEffects.removeAllElements();
		groundEffects.removeAllElements();
		topEffects.removeAllElements();
		screenEffects.removeAllElements();
		projectiles.removeAllElements();
		actorsList.removeAllElements();
		selectedMonster = null;
		activeObject = null;
		// Runs last, so the queue holds only what survived the clearing.
		rebuildObjects();
	}

	/** Sorts a list of Components by posY, so lower objects are drawn over higher ones. */
	public static void sortObjects(Vector list) {
		// Insertion sort with a strict comparison, so equal posY keeps the earlier order; this is
		// cheap on the nearly sorted queue of each frame.
		for (int i = 1; i < list.size(); i++) {
			Component c = (Component) list.elementAt(i);
			int j = i - 1;
			while (j >= 0 && ((Component) list.elementAt(j)).posY > c.posY) {
				list.setElementAt(list.elementAt(j), j + 1);
				j--;
			}
			list.setElementAt(c, j + 1);
		}
	}

	/** Rebuilds the draw queue from every list of map objects. */
	public static void rebuildObjects() {
		pendingQueue.removeAllElements();
		addAll(gameObjects);
		addAll(mapObjects);
		addAll(actorsList);
		addAll(projectiles);
		// objectsA and objectsB may be null; addAll skips them.
		addAll(objectsA);
		addAll(objectsB);
		sortObjects(pendingQueue);
	}

	/** The model with the given id, or null. */
	public static GameModel findModel(int id) {
		for (int i = 0; i < gameObjects.size(); i++) {
			Object o = gameObjects.elementAt(i);
			if (o instanceof GameModel && ((GameModel) o).id == id) {
				return (GameModel) o;
			}
		}
		return null;
	}

	/** The effect held by owner id (an EffectSprite keeps its owner in spriteKey), or null. */
	public static EffectSprite findEffect(int ownerId) {
		for (int i = 0; i < gameObjects.size(); i++) {
			Object o = gameObjects.elementAt(i);
			// Only gameObjects is searched, where registerModel puts these effects.
			if (o instanceof EffectSprite && ((EffectSprite) o).spriteKey == ownerId) {
				return (EffectSprite) o;
			}
		}
		return null;
	}

	public static NpcDef findEntry(short id) {
		return GameDataStore.getNpc(id);
	}

	/** Puts a model on the map, once. */
	public static void addModel(GameModel model) {
		if (!gameObjects.contains(model)) {
			gameObjects.addElement(model);
		}
	}

	/** Shows the item a model holds (pickupId) as an effect that follows it, once. */
	public static void registerModel(GameModel model) {
		// pickupId -1 means nothing is held; an existing effect for the model is not duplicated.
		if (model.pickupId != -1 && findEffect(model.id) == null) {
			EffectSprite effect = new EffectSprite();
			effect.spriteId = model.pickupId;
			effect.spriteKey = model.id;
			effect.mode = 0;
			gameObjects.addElement(effect);
		}
	}

	public static void removeEntity(Component c) {
		// The entity also leaves the draw queue so it is not painted before the next rebuild.
		gameObjects.removeElement(c);
		pendingQueue.removeElement(c);
	}

	public static void removeAll(Vector list) {
		for (int i = 0; i < list.size(); i++) {
			pendingQueue.removeElement(list.elementAt(i));
		}
		list.removeAllElements();
	}

	private static void addAll(Vector list) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			Object o = list.elementAt(i);
			// Non-Components and entries already queued are skipped, so an object in two lists is
			// drawn once.
			if (o instanceof Component && !pendingQueue.contains(o)) {
				pendingQueue.addElement(o);
			}
		}
	}

	private static void updateList(Vector list) {
		// Walks backward and re-checks the size, because an update may remove itself or other
		// entries.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (i < list.size()) {
				Component c = (Component) list.elementAt(i);
				// The local model is skipped; its screen updates it.
				if (c != AngelChip.model) {
					c.update();
				}
			}
		}
	}

	private static void paintList(Vector list, Graphics g) {
		for (int i = 0; i < list.size(); i++) {
			((Component) list.elementAt(i)).paint(g);
		}
	}
}
