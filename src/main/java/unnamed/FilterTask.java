/*
 * Action that keeps only the records whose code maps to an object in GameDataStore whose category
 * is neither 30 nor 40. It then opens a selection dialog for the record at
 * LevelState.selectedIndex in that filtered list. The dialog opens only when the object's category
 * fails GameDataStore.isValidCode or mode is 1.
 */
package unnamed;

import java.util.Vector;

public final class FilterTask implements Action {

    public final Game owner; 

    private final Vector items;
    private final int mode;
    private final int position;

    public FilterTask(Game owner, Vector items, int mode, int position) {
        this.owner = owner;
        this.items = items;
        this.mode = mode;
        this.position = position;
    }

    public final void execute() {
        Vector vector = new Vector();

        for (int i = 0; i < items.size(); i++) {
            DataRecord dataRecord;
            GameObject gameObject = GameDataStore.getObject((dataRecord = (DataRecord) items.elementAt(i)).code);
            // A record whose code has no object is dropped as well, so the filtered list can be
            // shorter than items even when no record has an excluded category.
            if (gameObject != null && gameObject.category != 30 && gameObject.category != 40) {
                vector.addElement(dataRecord);
            }
        }

        // LevelState.selectedIndex addresses the filtered vector, not the original items; an index past
        // its end shows nothing.
        if (LevelState.selectedIndex < vector.size()) {
            DataRecord dataRecord;
            GameObject gameObject = GameDataStore.getObject((dataRecord = (DataRecord) vector.elementAt(LevelState.selectedIndex)).code);
            // With mode 1 the dialog opens whatever the category; the filtered vector, the
            // original items and the chosen record all go to the SelectionAction.
            if (!GameDataStore.isValidCode(gameObject.category) || mode == 1) {
                MainCanvas.showOptionDialog(StringTable.labelSelect,
                                        new SelectionAction(this, gameObject, mode, vector, items, dataRecord, position));
            }

        }
    }
}
