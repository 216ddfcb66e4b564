package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * State and helpers of the add-on commands (MenuCommand's settings), the toast line they show,
 * and the overlay MainCanvas.drawOverlays paints.
 */
public final class CommandDispatcher {
    private static CommandDispatcher instance;

    /** Most items one command takes (MenuCommand 39-47). */
    public static int amountLimit;
    /** How many times a command repeats (MenuCommand 31-38). */
    public static int repeatCount;
    public static boolean autoEnabled;
    public static boolean loopEnabled;
    public static int loopCounter;
    public static boolean[] pendingFlags = new boolean[1];
    /** The command waiting to be sent; -1 when none. */
    public static int pendingCommand = -1;
    /** 1 while a screen with a title bar is painting, so the overlay is drawn below the bar. */
    public static int mode;

    /** The words put before a toggle's label for on and off; hidden like the other labels. */
    public static String[] stateLabels = {"", ""};

    private static String toastText;
    private static long toastTime;

    /**
     * Created lazily and without synchronization.
     */
    public static CommandDispatcher getInstance() {
        if (instance == null) {
            instance = new CommandDispatcher();
        }
        return instance;
    }

    public static String onOffText(boolean on) {
        // Index 0 is the word for on, index 1 the word for off.
        return stateLabels[on ? 0 : 1];
    }

    /** Shows the text as a line on top of the screen for three seconds. */
    public static void showToast(String text) {
        toastText = text;
        // A new toast replaces the old one and restarts the three seconds.
        toastTime = System.currentTimeMillis();
    }

    public static void log(String text) {
        System.out.println(text);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public final void paint(Graphics g) {
        // mode is read and reset on each paint, so a screen must set it to 1 again every frame to
        // keep the offset. With scale 2 the line sits 100 pixels down.
        int top = mode == 1 ? 50 * GameScreen.scale : 0;
        mode = 0;
        if (toastText == null) {
            return;
        }
        // An expired toast is cleared on the next paint, not by a timer.
        if (System.currentTimeMillis() - toastTime > 3000L) {
            toastText = null;
            return;
        }
        // The bar is one line high plus 2 pixels above and 2 below the text.
        int height = MainCanvas.sizeSlot1.getLineHeight() + 4;
        g.setColor(0);
        g.fillRect(0, top, MainCanvas.screenWidth, height);
        MainCanvas.sizeSlot1.drawText(g, toastText, MainCanvas.centerX, top + 2, 2);
    }
}
