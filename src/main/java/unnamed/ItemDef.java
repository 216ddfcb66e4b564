/*
 * Item record holding a type, weight, level, two stats, quantity and text, with a linear lookup
 * over a Vector of such records.
 */
package unnamed;

import java.util.Vector;

public final class ItemDef {
    public short typeId;
    public short weight;
    public byte level;
    public int[] stats = new int[2];
    public int quantity;
    public String label = "";
    public String infoText;

    public static ItemDef findById(Vector items, int id) {
        int size = items.size();

        for (int index = 0; index < size; ++index) {
            ItemDef item;
            // The first match wins on duplicate typeIds, and an element that is not an ItemDef
            // throws ClassCastException.
            if ((item = (ItemDef) items.elementAt(index)).typeId == id) {
                return item;
            }
        }

        return null;
    }
}
