package unnamed;

/**
 * Entry of BattleScreen.showLaunchMenu: launches flying units of the chosen category-5 record for
 * monsters of `kind`, on side 0 for kind 1 and side 1 otherwise (the rule of SelectionTrigger).
 */
public final class LaunchAction implements Action {
    private final byte kind;
    private final ItemDef record;

    public LaunchAction(byte kind, ItemDef record) {
        this.kind = kind;
        this.record = record;
    }

    public final void execute() {
        // Kind 1 launches on side 0; every other kind, including 0, launches on side 1.
        BattleScreen.getInstance().deployUnits(this.record, this.kind == 1 ? 0 : 1);
    }
}
