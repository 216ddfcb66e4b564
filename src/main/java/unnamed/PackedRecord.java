package unnamed;

public final class PackedRecord {
    public byte typeId;
    public byte level;
    public byte slot;
    public byte state;
    public byte rank;
    public byte flags;
    public short amount;
}
