/*
 * A mutable public pair of a count and a label, both set by the constructor.
 */
package unnamed;

public final class IntStringPair
{
    public IntStringPair(int count, String label)
    {
        this.count = count;
        this.label = label;
    }

    public int count;
    public String label;
}
