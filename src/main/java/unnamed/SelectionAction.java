/*
 * Removes a selected item and tells the server. execute sends the item's index with slot, drops
 * the row at LevelState.selectedIndex from list and drops the entry from items. In mode 0 it then
 * shows the lobby when an action is pending, or reopens the inventory and restores the selection;
 * other modes refresh the MapEditor selection.
 */
package unnamed;

import java.util.Vector;

public final class SelectionAction implements Action {

    private FilterTask owner;

    private final GameObject item;
    private final int slot;
    private final Vector list, items;
    private final DataRecord entry;
    private final int selectMode;

    /**
     * The SellPrice argument is stored as slot and sent as the second value to sendShortByte.
     */
    public SelectionAction(FilterTask context, GameObject gameObject, int SellPrice, Vector filteredVector, Vector items, DataRecord record, int selectMode) {
        this.owner = context;
        this.item = gameObject;
        this.slot = SellPrice;
        this.list = filteredVector;
        this.items = items;
        this.entry = record;
        this.selectMode = selectMode;
    }

    public final void execute() {
        short id = item.index;
        PacketSender3.getInstance().sendShortByte((int) id, slot);
        // Uses LevelState.selectedIndex as it is at call time, so it must still point at the
        // chosen row.
        list.removeElementAt(LevelState.selectedIndex);
        items.removeElement(entry);
        if (selectMode == 0) {
            if (PlayerState.getInstance().actionPending) {
                PlayerState.getInstance();
                PlayerState.showLobby();
                return;
            }
            // Saved before showInventory and restored only if still in range: with 3 rows and
            // index 2 removed, size becomes 2, so index 2 isn't restored.
            int index = LevelState.selectedIndex;
            owner.owner.showInventory();
            if (index < list.size()) {
                LevelState.selectedIndex = index;

                LevelState.getInstance().refresh();
                MainCanvas.scrollPhysics.scrollTo(LevelState.selectedIndex);
            }
        } else {
            MapEditor.getInstance().refreshSelection();
        }
    }
}
