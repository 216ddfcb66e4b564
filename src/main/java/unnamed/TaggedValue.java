package unnamed;

/**
 * Pairs an int value with a byte tag.
 */
class TaggedValue {
    private int  value;
    private byte tag;

    public TaggedValue(int value, byte tag) {
        this.value = value;
        this.tag   = tag;
    }

    public int  getValue() { return value; }
    public byte getTag()   { return tag; }
}
