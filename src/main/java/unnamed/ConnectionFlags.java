/*
 * A plain holder of public mode, level, type, flag, count and label fields, with no behavior.
 */
package unnamed;

public final class ConnectionFlags {

    public byte mode;
    public byte level;
    public byte type;
    public boolean enabled;
    public boolean active;
    public int count;
    public String label;
}
