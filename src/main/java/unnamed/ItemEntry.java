/*
 * A plain record for an item listing; count starts at randomInt(9) and the other fields keep Java
 * defaults.
 */
package unnamed;

public final class ItemEntry {
    public String label;
    public byte tier;
    public int count;
    public short cost;
    public byte rank;

    public ItemEntry() {
        this.count = GameUtils.randomInt((int)9);
    }
}
