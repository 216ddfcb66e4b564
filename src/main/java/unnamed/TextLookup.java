package unnamed;

// Hidden-string decoder of the (text, key, step) shape, and a chat hook. The decoder hands the
// text back as it is given.
public final class TextLookup {

    // two exclusive chat modes toggled from MenuCommand
    public static boolean primaryMode;
    public static boolean secondaryMode;

    public static String decodeString(String text, int key, int step) {
        return text;
    }

    // Game.showChat passes every chat line here (sender, message)
    public static void processLyrics(String sender, String message) {
    }
}
