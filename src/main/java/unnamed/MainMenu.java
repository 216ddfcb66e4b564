package unnamed;

// Hidden-string decoder of the (key, step, text) shape. The build hides its strings; this
// decoder hands the text back as it is given.
public final class MainMenu {

    // set while a modal dialog is open; Game and GameSession skip their own dialogs then
    public static boolean dialogOpen;

    public static String transformString(int key, int step, String text) {
        return text;
    }
}
