package unnamed;

/**
 * Switches the jewel-seller count option: code 1 turns it on, code 2 off (JewelSellerTask's menu
 * offers the one that changes it). While it is on, HudRenderer shows JewelSellerTask.sellCount.
 */
public final class MenuAction implements Action {
    /**
     * One static value shared by all instances.
     */
    public static boolean optionEnabled;

    private final int code;

    public MenuAction(int code) {
        this.code = code;
    }

    public final void execute() {
        // Any code other than 1 or 2 does nothing and leaves the option as it was.
        switch (code) {
            case 1:
                optionEnabled = true;
                return;
            case 2:
                optionEnabled = false;
                return;
        }
    }
}
