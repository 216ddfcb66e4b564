/*
 * Asks the battle screen to confirm the spoils entry at a fixed position, passing its typeId and
 * label. The index must lie inside BattleScreen.spoils when execute runs, and it names whatever
 * entry is at that position at that moment.
 */
package unnamed;

public final class ItemSelectAction2 implements Action {
    private int index;

    public ItemSelectAction2(int index) {
        this.index = index;
    }

    public final void execute() {
        ItemDef itemEntry = (ItemDef)BattleScreen.spoils.elementAt(this.index);
        BattleScreen.getInstance().showConfirm(itemEntry.typeId, itemEntry.label);
    }
}
