package unnamed;

public final class ItemSelectAction2 implements Action {
    private int index;

    public ItemSelectAction2(int index) {
        this.index = index;
    }

    public final void execute() {
        ItemRecord itemEntry = (ItemRecord)BattleScreen.spoils.elementAt(this.index);
        BattleScreen.getInstance().selectItem(itemEntry.typeId, itemEntry.label);
    }
}
