package unnamed;

/**
 * Last entry of the timer-status menu. Type 14 makes BattleScreen.onPointerPressed send its raw
 * command.
 */
public final class CloseItem extends MenuItem {
    public CloseItem(String label) {
        // Type 14 is fixed; only the label shown in the menu varies.
        super(label, 14);
    }
}
