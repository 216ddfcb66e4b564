package unnamed;

public final class PackedRecord {
    public byte typeId;
    public byte level;
    public byte health;
    public byte energy;
    public byte attack;
    public byte defense;
    public short speed;
}
