package unnamed;

public final class StoreAction
implements Action {
    private GameSession store;
    private final ItemDef item;

    public StoreAction(GameSession store, ItemDef item) {
        this.store = store;
        this.item = item;
    }

    public final void run() {
        store.purchase(item);
    }
}
