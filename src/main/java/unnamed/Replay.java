package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Tutorial and help overlay. It is held by MainCanvas.overlayLayer (or shown as popupScreen) while
 * MainCanvas.isPaused (tutorial mode) is set; while it is active the screens ignore their own
 * input. Its soft key (SaveAction2) closes it; finish() ends the tutorial mode (ResetAction).
 */
public final class Replay extends DisplayScreen {
	public static boolean active;
	public static boolean running;
	public static boolean playing;
	public static boolean replayActive;
	/** Set once the overlay has been closed, so it is not offered again. */
	public static boolean shown;
	public static boolean dismissed;

	public static int speed = 3;
	public static int count;
	public static int introStep;
	public static int eventStep;

	/** Bobbing offset of the pointer drawn over the highlighted object. */
	public int height;
	public Object panel;
	public int stepIndex;

	public Replay() {
		firstItem = new MenuItem(Resources.labelSkip, new SaveAction2(this));
	}

	public static void step() {
		if (MainCanvas.overlayLayer != null) {
			MainCanvas.overlayLayer.next();
		}
	}

	/**
	 * Every flag is cleared and shown and dismissed are set before ResetAction runs, so the reset
	 * sees the overlay already gone.
	 */
	public static void finish() {
		active = false;
		running = false;
		playing = false;
		replayActive = false;
		shown = true;
		dismissed = true;
		// popupScreen is cleared only when it holds a Replay, so any other popup stays.
		if (MainCanvas.popupScreen instanceof Replay) {
			MainCanvas.popupScreen = null;
		}
		MainCanvas.overlayLayer = null;
		new ResetAction().execute();
	}

	/**
	 * owner is not used. Every call ends the tutorial.
	 */
	public static void handleAction(Replay owner) {
		finish();
	}

	public final void startLoop() {
		start();
	}

	public final void attach(Object panel) {
		this.panel = panel;
		start();
	}

	/**
	 * Sets stepIndex to 0, so load has to set its own step after calling start.
	 */
	public final void start() {
		stepIndex = 0;
		active = true;
		running = true;
		playing = true;
		replayActive = true;
	}

	public final void load(int step) {
		start();
		stepIndex = step;
	}

	public final void next() {
		// count is static: it is shared by every Replay and is never reset here.
		count++;
		stepIndex++;
	}

	public final void startMapTutorial() {
		introStep = 0;
		start();
	}

	public final void startEventTutorial() {
		start();
	}

	public final void startGameTutorial(Game game) {
		eventStep = 0;
		attach(game);
	}

	public final void startShopTutorial(LevelState shop) {
		attach(shop);
	}

	public final void startCeremonyTutorial() {
		start();
	}

	public final void tick() {
		// Gives 0 to 5, changing every two frames. A frameCounter of 14 gives 7 % 6 = 1.
		height = (MainCanvas.frameCounter >> 1) % 6;
	}

	public final void update() {
		super.update();
	}

	public final void paint(Graphics g) {
		super.paint(g);
	}
}
