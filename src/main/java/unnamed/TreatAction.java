package unnamed;

/**
 * Care-walk action for a monster with the first condition (sideArrows[0]). It is the twin of
 * OpenItemAction, which cures the other condition with item 121: this one dispatches the first
 * other category-4 (cure) roster item for the monster.
 */
public final class TreatAction implements Action {
    private BattleScreen owner;
    private final Monster target;

    public TreatAction(BattleScreen owner, Monster target) {
        this.owner = owner;
        this.target = target;
    }

    public final void execute() {
        int found = 0;
        for (int i = 0; i < BattleScreen.roster.size(); ++i) {
            ItemDef record = (ItemDef) BattleScreen.roster.elementAt(i);
            UnitDef unit = BattleScreen.findUnitDef(record.typeId);
            if (record.typeId != 121 && unit.category == 4) {
                BattleScreen.addItemFor(this.owner, unit, record.typeId, this.target);
                found = 1;
                break;
            }
        }
        if (found == 0) {
            MainCanvas.launchUrl(StringTable.noItemText);
            BattleScreen.getInstance().onPointerDragged(8, -1);
        }
    }
}
