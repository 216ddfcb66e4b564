package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Shared flags, counters and copies of the last packets sent, a sleep helper, and the hooks
// through which chat lines, dialog texts and opened packets pass.
public final class Messages {

    /**
     * Created lazily by getInstance. This is not synchronized, so first calls from two threads
     * could create two instances.
     */
    public static Messages instance;

    // copies of the last packets sent (PacketSender3, SecondaryPacketSender, ServerRequests)
    public static int pairFirst;
    public static int pairSecond;
    public static int tripleA;
    public static byte tripleB;
    public static int tripleC;
    public static short shortIndex;
    public static short lastCommand;

    // flags and counters
    public static int selectedWave;
    public static int currentLevel;
    public static int tutorialStep;
    public static boolean tutorialActive;
    public static int lineCount;
    public static int lastDrawX;
    public static int lastDrawY;
    public static int activeChannel;
    public static boolean running;
    public static boolean paused;
    public static boolean captureEnabled;
    public static boolean suppressed;
    public static boolean printEnabled;
    public static int messageSeq;
    public static long lastStamp;

    // the menu items BattleScreen2 hands over before showing its menu
    private Vector items;

    public static Messages getInstance() {
        if (instance == null) {
            instance = new Messages();
        }
        return instance;
    }

    /**
     * An interrupt ends the sleep early without error, and the thread's interrupted status stays
     * cleared.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Wall-clock milliseconds, so the value can jump if the device clock changes.
     */
    public static long currentStamp() {
        return System.currentTimeMillis();
    }

    // true while the jewel seller runs (JewelSellerTask's loops end once it is stopped)
    public static boolean isActive() {
        return JewelSellerTask.running;
    }

    public static void logMessage(String text) {
        CommandDispatcher.log(text);
    }

    public static void showMessage(String text) {
        MainCanvas.postMessage(text);
    }

    // chat hook: Game.showChat passes every chat line here (sender, message)
    public static void route(String sender, String message) {
    }

    // overlay painters called after the scene is drawn; there is no overlay of its own to draw
    public static void paint(Graphics g) {
    }

    public static void drawMessages(Graphics g) {
    }

    // A text this hook handles is not shown by its caller; it handles none.
    public final boolean handle(String text) {
        return false;
    }

    /**
     * Takes no text either, so it always returns false.
     */
    public final boolean dispatch(String text, Action action) {
        return false;
    }

    // Panel.open passes each packet command it opens
    public final void onOpen(byte command) {
    }

    public final void setItems(Vector items) {
        // Holds the caller's vector itself, not a copy.
        this.items = items;
    }
}
