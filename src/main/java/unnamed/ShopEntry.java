package unnamed;

public final class ShopEntry {
    public short id;
    public String name;
    public short width;
    public int amount;
    public byte flag;
}
