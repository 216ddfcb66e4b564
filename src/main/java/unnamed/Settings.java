/*
 * Holds process-wide state as static fields: sound, music, vibration, debug and pause flags, two
 * caches, a key offset table, a phase byte and the auto-play delay. The two labels and the default
 * label are built from int arrays when the class first loads.
 */
package unnamed;

import java.util.Hashtable;

public final class Settings implements Action, Runnable {
    public static Hashtable cache = null;
    public static Hashtable globalCache = new Hashtable();
    private static boolean initialized = false;
    public static boolean soundEnabled = false;
    public static boolean musicEnabled = false;
    public static boolean vibrateOn = true;
    public static boolean debugMode = false;
    public static boolean paused = false;
    public static int[] keyOffsets = {38, 61, 107, 118, 46, 47, 116, 120};
    /**
     * final fixes only the array reference; the static initializer fills its two slots.
     */
    public static final String[] labels = new String[2];
    public static byte phase = 0;
    /** Extra wait in milliseconds before the match-3 auto-play makes its next move. */
    public static int autoDelay = 0;
    public static final String defaultLabel = CodeUtil.digitsToString(new int[]{112, 52, 122, 105});
    private static final int[] scratch = new int[3];
    private static byte[][] dataBlocks = null;

    static {
        Settings.labels[0] = CodeUtil.decodeChars(new int[]{106, 126, 125, 120, 111, 114, 124, 113, 56, 5});
        Settings.labels[1] = CodeUtil.decodeChars(new int[]{112, 132, 131, 126, 117, 120, 130, 119, 61, 127, 119, 127, 78, 130, 76, 10});
    }

    public final void execute() {
    }

    public static void onEvent(int first, int second) {
    }

    public void run() {
    }
}
