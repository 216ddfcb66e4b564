package unnamed;

import java.util.Vector;

/**
 * Helpers of the add-on menus: the main loop's frame delay and message boxes with actions.
 */
public final class MenuBuilder {
    /** Milliseconds each frame of the main loop lasts at least (MainCanvas.run). */
    public static long timeoutMillis = 50L;

    /** Shows the title and text with an OK entry that runs onOk, and the cancel entry. */
    public static void openMenu(String title, String text, Action onOk) {
        // Title and text are joined by one space into a single dialog string.
        MainCanvas.showOptionDialog(new StringBuffer(title).append(' ').append(text).toString(), onOk);
    }

    /** Shows the text with two entries, each running its action. */
    public static void openTwoButtonMenu(String text, String label1, Action action1, String label2, Action action2) {
        // Entries are listed in the order given: label1 first, then label2.
        Vector options = new Vector();
        options.addElement(new MenuItem(label1, action1));
        options.addElement(new MenuItem(label2, action2));
        MainCanvas.showDialog(text, options);
    }

    /**
     * The farm field's menu (BattleScreen's soft key 7): the entries every map menu has, and first
     * the farm's own menu (MenuOpener 2, whose entry 21 only BattleScreen reads).
     */
    public static void addCommonItems(Vector vector) {
        HudRenderer.getInstance().addMenuItems(vector);
        // Inserted at index 0 after the common items are added, so the farm's own entry always
        // comes first.
        vector.insertElementAt(new MenuItem(BattleScreen.decodeString("", 4), new MenuOpener(2)), 0);
    }

    /** Tells the player that the farm loop (DebugFlags) was switched on or off. */
    public static void openOptions(boolean on) {
        CommandDispatcher.showToast(CommandDispatcher.onOffText(on));
    }
}
