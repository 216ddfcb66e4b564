package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

/**
 * Base of the table games (TileBoardScreen, GameBoardScreen, ArenaScreen): the seated players,
 * the turn timer, the header check of game packets and the common soft keys.
 */
public abstract class BaseScreen3 extends BaseScreen2 {
	/** The table game on show; MainCanvas compares it with currentScreen. */
	public static BaseScreen3 instance;

	/** The players at the table (GameModel), in seat order. */
	public static Vector players = new Vector();
	/**
	 * loadState and addUnit keep it equal to players.size(); removeById leaves it unchanged
	 * because the seat stays.
	 */
	public static int playerCount;

	/** Game type, set by the packet handler that registers for it. */
	public static int phase;
	public static int mode;

	/** The two header bytes that every game packet of this table starts with. */
	public static byte tableMode;
	public static byte tableId;

	public static boolean active;
	public static boolean matchMode;
	public static boolean paused;
	public static boolean loading;
	public static boolean loaded;
	public static boolean ready;
	public static boolean blocked;
	public static boolean enabled;
	public static boolean showMenu;
	public static boolean showPopup;

	/** Id of the player whose turn it is. */
	public static int focusId = -1;
	/** Id of the table owner. */
	public static int playerId = -1;
	public static int neutralId = -1;
	public static int localSeatIndex;
	public static int idleTicks;

	/** Turn timer, in seconds. */
	public static int turnStart;
	public static int timeLimit;
	public static int elapsed;

	/** Screen position (0 top, 1 left, 2 bottom, 3 right) of each seat; the own seat is at the bottom. */
	public static int[] seatPositions = new int[6];
	/** Arena slot (0-4, 2 the bottom centre) of each seat. */
	public static int[] unitTypes = new int[6];
	/**
	 * Indexed by a seatPositions value (0 top, 1 left, 2 bottom, 3 right); null until initSlots
	 * runs.
	 */
	public static Coordinate[] avatarPositions;

	public static int tileWidth;
	public static int JHeightBox;
	public static Image backgroundImage;

	public static String text = "";
	public static String subText = "";
	public static String pendingText = "";

	public static MenuItem discardCommand = new MenuItem(Resources.labelPrimary, 101);
	public static MenuItem exitCommand = new MenuItem(Resources.labelBack, 102);
	public static MenuItem idleCommand = new MenuItem(Resources.labelSkip, 103);

	public boolean roundActive;
	public boolean waitingForServer;
	public MenuItem rootMenu = new MenuItem(StringTable.menu, 0);
	public MenuItem roundEndMenu = new MenuItem(Resources.labelClose, 8);
	/** Move deadline and the time it was last checked against, in milliseconds. */
	public long deadline;
	public long currentTime;

	public BaseScreen3() {
		initSlots();
	}

	/**
	 * A game packet belongs to this table only when both header bytes match the ones loadState
	 * stored.
	 */
	public static boolean checkHeader(byte first, byte second) {
		return first == tableMode && second == tableId;
	}

	/**
	 * Returns the seat index, or -1 when no seated player has the id. Empty seats carry id -1, so
	 * asking for -1 finds the first empty seat.
	 */
	public static int teamIndex(int playerId) {
		for (int i = 0; i < players.size(); i++) {
			if (((GameModel) players.elementAt(i)).id == playerId) {
				return i;
			}
		}
		return -1;
	}

	public static GameModel findFighter(int id) {
		for (int i = 0; i < players.size(); i++) {
			GameModel unit = (GameModel) players.elementAt(i);
			if (unit.id == id) {
				return unit;
			}
		}
		return null;
	}

	/**
	 * Keeps seat indexes stable: later seats do not move up and playerCount does not change.
	 */
	public static void removeById(int id) {
		GameModel unit = findFighter(id);
		if (unit != null) {
			// the seat stays, empty, as kind 8 lists an empty one
			GameModel empty = new GameModel();
			empty.id = -1;
			empty.setName("");
			players.setElementAt(empty, players.indexOf(unit));
		}
	}

	public static void applyText(int id, String message) {
		GameModel unit = findFighter(id);
		if (unit != null) {
			// Replaces any bubble the player already shows.
			unit.currentBubble = new MessageBubble(50, message, (byte) 0);
		}
	}

	public static void showDelta(int id, int amount) {
		GameModel unit = findFighter(id);
		if (unit != null) {
			// Positive amounts get a leading plus: 5 shows "+5", -3 shows "-3", 0 shows "0".
			MainCanvas.addTextSprite((amount > 0 ? "+" : "") + amount, unit.posX, unit.posY, 4, 0);
		}
	}

	public static void showSeatMessage(int seat, String message) {
		// seat is matched against player ids, not used as a list index.
		int index = teamIndex(seat);
		if (index != -1) {
			applyText(((GameModel) players.elementAt(index)).id, message);
		}
	}

	public static void setEnabled(int id, boolean flag) {
		GameModel unit = findFighter(id);
		if (unit != null) {
			unit.isSelected = flag;
		}
	}

	public static void setMode(int value) {
		mode = value;
	}

	public static void setLabel(int id, String label) {
		applyText(id, label);
	}

	/** Drops the table layout; the next show lays the seats out again. */
	public static void resetLayout() {
		// When a table screen is showing, the seats are laid out again at once; otherwise the
		// positions stay null until the next initSlots.
		avatarPositions = null;
		if (instance != null) {
			instance.initSlots();
		}
	}

	public static void resetRound() {
		active = false;
		matchMode = false;
		paused = false;
		focusId = -1;
		elapsed = 0;
		// Restarts the clock so that elapsed counts from this reset.
		turnStart = MainCanvas.currentTimeSeconds();
	}

	public static void resetScreen() {
		MainCanvas.clearModal();
		MainCanvas.clearAllKeys();
	}

	public static void drawOverlay(Graphics g) {
		MainCanvas.drawOverlays(g);
	}

	public static void drawPlayerInfo(Graphics g, int x, int y, GameModel player) {
		MainCanvas.sizeSlot0.drawText(g, player.label, x, y, 2);
	}

	/**
	 * players becomes the caller's own vector, so later changes to units show here too.
	 */
	public void loadState(byte first, byte second, int focus, int limit, Vector units) {
		tableMode = first;
		tableId = second;
		playerId = focus;
		timeLimit = limit;
		turnStart = MainCanvas.currentTimeSeconds();
		players = units;
		playerCount = units.size();
		localSeatIndex = 0;
		// The own seat stays 0 when the own id is not among the units.
		for (int i = 0; i < playerCount; i++) {
			if (((GameModel) units.elementAt(i)).id == AngelChip.model.id) {
				localSeatIndex = i;
			}
		}
		AngelChip.model.seatId = second;
		// Only the first six seats get a position, because the arrays hold six.
		for (int i = 0; i < playerCount && i < seatPositions.length; i++) {
			// Rotates the seats so the own one lands on 2 (bottom). With localSeatIndex 1, seat 1
			// gives 6 % 4 = 2, seat 2 gives 7 % 4 = 3 (right) and seat 0 gives 5 % 4 = 1 (left).
			// The +6 keeps the value non-negative.
			seatPositions[i] = (i - localSeatIndex + 6) % 4;
			// The own seat gets 7 % 5 = 2, the bottom-centre slot; +7 keeps every value of the six
			// seats non-negative.
			unitTypes[i] = (i - localSeatIndex + 7) % 5;
		}
	}

	public void finishLoad() {
		loaded = true;
		refreshMenu();
	}

	public void refreshView() {
		onShow2();
	}

	public void addUnit(byte seat, GameModel unit) {
		// A seat inside the list replaces its occupant; any other seat, negative ones included,
		// appends the unit.
		if (seat >= 0 && seat < players.size()) {
			players.setElementAt(unit, seat);
		} else {
			players.addElement(unit);
		}
		playerCount = players.size();
		refreshMenu();
	}

	public void showMessage(String message) {
		MainCanvas.showPlainDialog(message);
	}

	public void showText(String message) {
		applyText(AngelChip.model.id, message);
	}

	public void reset() {
		resetInput();
	}

	public void refresh() {
		initSlots();
	}

	public void onShow2() {
		// instance already names this screen while super.onShow2 runs.
		instance = this;
		super.onShow2();
	}

	public void onShow() {
		instance = this;
		initSlots();
		refreshMenu();
	}

	public void onHide() {
		closeResults();
		resetInput();
	}

	/** Lays out the seats: top, left, bottom, right. */
	public void initSlots() {
		avatarPositions = new Coordinate[] { new Coordinate(MainCanvas.centerX, 20, 0), new Coordinate(20, MainCanvas.centerY, 0),
				new Coordinate(MainCanvas.centerX, MainCanvas.viewHeight - MainCanvas.bottomPad - 20, 0),
				new Coordinate(MainCanvas.screenWidth - 20, MainCanvas.centerY, 0) };
	}

	public void refreshMenu() {
		secondItem = rootMenu;
	}

	public void clearRound() {
		roundActive = false;
		waitingForServer = false;
		closeResults();
	}

	public void resetGame() {
		clearRound();
		resetRound();
	}

	public void discard() {
		resetInput();
	}

	/** The popup menu's entries: 1 the owner starts a round (ready, 16), 4 help, 5 leave the table. */
	public void onPointerPressed(int command, int param) {
		switch (command) {
		case 1:
			MainCanvas.showDefaultMessage();
			GameController.getInstance().sendFlag(true);
			break;
		case 4:
			Game.getInstance().showHelp();
			break;
		case 5:
			onPointerDragged(102, param);
			break;
		default:
			break;
		}
	}

	public void onPointerDragged(int command, int param) {
		switch (command) {
		case 0:
			Vector items = new Vector();
			// Only the table owner sees the start entry, and only between rounds.
			if (playerId == AngelChip.model.id && !active) {
				items.addElement(new MenuItem(Resources.hintLabel, 1));
			}
			items.addElement(new MenuItem(Resources.helpLabel, 4));
			items.addElement(new MenuItem(Resources.exitLabel, 5));
			MenuHost.getInstance().showMenu(items, 0);
			break;
		case 101:
			discard();
			break;
		case 102:
			// the leave request (19 with the own id); the others get 19, this client the table list
			GameController.getInstance().sendInt(AngelChip.model.id);
			onHide();
			// Returns to the table list after onHide has closed the results and cleared input.
			ItemGridScreen2.getInstance().onShow2();
			break;
		default:
			break;
		}
	}

	public final void updateState() {
		tickGame();
	}

	/** Runs every frame, also while a dialog is open. */
	public void tickGame() {
		// elapsed advances only during an unpaused round; otherwise idle ticks are counted.
		if (active && !paused) {
			elapsed = MainCanvas.currentTimeSeconds() - turnStart;
		} else {
			updateIdle();
		}
	}

	public void updateIdle() {
		idleTicks++;
	}

	public void update() {
		super.update();
		if (active) {
			handleInput();
		}
	}

	public void handleInput() {
	}

	public void resetInput() {
		MainCanvas.clearPointerState();
		MainCanvas.clearAllKeys();
	}

	public void closeResults() {
		// Closes the modal only when it is the results panel, so other dialogs stay open.
		if (MainCanvas.modalScreen == InfoPanel.getInstance()) {
			MainCanvas.clearModal();
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	public void paintBoard(Graphics g) {
		// the tile game's backgroundImage is its small marker: the board is cleared first
		g.setColor(0);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		if (backgroundImage != null) {
			// Anchor 3 centres the marker on the screen.
			g.drawImage(backgroundImage, MainCanvas.centerX, MainCanvas.centerY, 3);
		}
		paintHud(g);
	}

	public void paintHud(Graphics g) {
		// Shows the remaining seconds, timeLimit - elapsed; a 30-second limit shows 18 after 12
		// seconds.
		if (active && timeLimit > 0) {
			MainCanvas.sizeSlot0.drawText(g, String.valueOf(timeLimit - elapsed), MainCanvas.screenWidth - 2, 2, 1);
		}
	}
}
