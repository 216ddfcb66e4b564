package unnamed;

/**
 * Worker that runs a verification loop, then switches screens
 * and sends the configured action.
 */
public class StartupCheck
        implements Runnable {

    // ── State ──
    public static boolean started = false;

    /**
     * Loops 20 times, one second apart, and returns false as soon as the
     * task status no longer matches the decoded value, the board screen is
     * no longer current, or the screen is blocked. Returns true only if all
     * 20 checks pass.
     */
    public static boolean verify() {
        // A full pass takes at least 20 seconds; any failed check returns at once.
        for (int i = 0; i < 20; ++i) {
            if (!JewelSellerTask.currentStatus.equalsIgnoreCase(ConfigStore.decodeString(((19 << 3) + (4 + (4 + 4))) / (8 << 2), 84, "|=dg9"))) {
                return false;
            }
            if (MainCanvas.currentScreen != GameBoardScreen.getInstance()) {
                return false;
            }
            if (BaseScreen3.blocked) {
                return false;
            }
            Messages.sleep(1000L);
        }
        return true;
    }

    /**
     * Start the worker thread if enabled.
     */
    public void start() {
        // started must be set to true beforehand, or no thread is created.
        if (!started) {
            return;
        }
        new Thread(this).start();
    }

    public void run() {
        if (verify()) {
            // Order: leave the table, switch to the item grid, pause 3.5 s, send, then switch back
            // to the board.
            GameBoardScreen.getInstance().startLevel(0);

            // Switch to the item grid screen; on failure clear the dispatcher state
            if (!SessionWatcher.waitForRecord(ItemGridScreen2.getInstance())) {
                PacketDispatcher.getInstance().clearState();
                return;
            }

            Messages.sleep(3500L);

            // Send action
            switch (JewelSellerTask.pauseThreshold) {
                // Any other pauseThreshold sends nothing but still returns to the board.
                case 0: {
                    GameController.getInstance().sendAction();
                    break;
                }
                case 1: {
                    GameController.getInstance().sendTriple(JewelSellerTask.minIdleSeconds, JewelSellerTask.maxIdleSeconds, JewelSellerTask.statusText);
                    break;
                }
            }

            // Return to the board screen; on failure clear the dispatcher state
            if (!SessionWatcher.waitForRecord(GameBoardScreen.getInstance())) {
                PacketDispatcher.getInstance().clearState();
                return;
            }
        }
        // Reached only when verify fails or both screen switches succeed.
        System.gc();
    }
}
