package unnamed;

// Hidden-string decoder of the (key, step, text) shape. The build hides its strings; this
// decoder hands the text back as it is given.
public final class MainMenu {

    // set while DebugFlags' loop or UnitRecallTask runs; Game and GameSession then leave the screen's dialogs alone
    public static boolean dialogOpen;

    public static String transformString(int key, int step, String text) {
        // The text comes back unchanged; key and step have no effect.
        return text;
    }
}
