package unnamed;

/**
 * Care-walk action for a monster that has arrived and waits for food. Like the item menu's
 * category-5 entries (SelectionTrigger), it launches the first category-5 roster item of the
 * monster's kind toward its side, then the walk goes on with the next monster (key 9).
 */
public final class CareAction implements Action {
    private BattleScreen owner;
    private final Monster target;

    public CareAction(BattleScreen owner, Monster target) {
        this.owner = owner;
        this.target = target;
    }

    public final void execute() {
        int found = 0;
        // The tile kind of the monster's type decides which roster items match.
        UnitSlot type = SaveState.findTile(this.target.type);
        for (int i = 0; i < BattleScreen.roster.size(); ++i) {
            ItemDef record = (ItemDef) BattleScreen.roster.elementAt(i);
            UnitDef unit = BattleScreen.findUnitDef(record.typeId);
            // Takes the first matching category-5 item, so the roster's order decides which one is
            // used.
            if (unit.unitType == type.type && unit.category == 5) {
                // Kind 1 is fed on side 0 and every other kind on side 1.
                this.owner.deployUnits(record, type.type == 1 ? 0 : 1);
                found = 1;
                // The walk moves on to the next monster only after a launch.
                this.owner.onPointerDragged(9, -1);
                break;
            }
        }
        // With no match, command 8 goes to the screen instead and the no-item message opens.
        if (found == 0) {
            BattleScreen.getInstance().onPointerDragged(8, -1);
            MainCanvas.launchUrl(StringTable.noItemMessage);
        }
    }
}
