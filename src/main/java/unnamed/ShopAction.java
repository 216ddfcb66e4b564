package unnamed;

/**
 * First option of BattleScreen's count dialog: buys count of the item with currency 1
 * (SetValueAction is the currency-2 option).
 */
public final class ShopAction implements Action {
    private final int itemId;
    private final int count;

    public ShopAction(int itemId, int count, int price) {
        this.itemId = itemId;
        this.count = count;
    }

    public final void execute() {
        ServerRequests.getInstance().sendMove((short) itemId, (byte) count, (byte) 1);
        LevelState.dirty = false;
    }
}
