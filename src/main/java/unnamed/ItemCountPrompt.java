package unnamed;

/**
 * Items tab of MenuRefresher: asks how many of the item to take; NumberInputAction sends it.
 */
public final class ItemCountPrompt implements Action {
    private final int itemId;
    private final int slot;

    public ItemCountPrompt(int itemId, int slot) {
        this.itemId = itemId;
        this.slot = slot;
    }

    public final void execute() {
        // Mode 1 of showWithCallback; itemId and slot travel in the callback.
        MainCanvas.hudManager.showWithCallback(StringTable.confirmTitle, new NumberInputAction(itemId, slot), 1);
    }
}
