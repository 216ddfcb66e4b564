package unnamed;

/**
 * One entry of ListMenuScreen's mode-0 list: a title line and its body text.
 */
public final class MenuEntry {
    /**
     * Both fields stay null until the list fills them.
     */
    public String title;
    public String body;
}
