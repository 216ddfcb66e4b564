/*
 * An Action that, when run, passes its stored item to confirmRecipe on the Game it was built with.
 */
package unnamed;

public final class StoreAction
implements Action {
    private Game store;
    private final ItemDef item;

    public StoreAction(Game store, ItemDef item) {
        this.store = store;
        this.item = item;
    }

    public final void execute() {
        store.confirmRecipe(item);
    }
}
