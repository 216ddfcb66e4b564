package unnamed;

/**
 * Timer-status entry "resource(n)", shown while resources are stored. Type 12 makes
 * BattleScreen.onPointerPressed send the raw collect command.
 */
public final class CounterItem extends MenuItem {
    public CounterItem(String label) {
        // Type 12 is fixed; only the label with its count varies.
        super(label, 12);
    }
}
