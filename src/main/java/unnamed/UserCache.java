/*
 * Keeps one lazily created instance holding a Hashtable of entries, which getInstance builds on
 * its first call and again after reset.
 */
package unnamed;

import java.util.Hashtable;

// Per-session cache that Game.resetSession empties (clear) and drops (reset).
public final class UserCache {

    private static UserCache instance;

    private Hashtable entries = new Hashtable();

    public static UserCache getInstance() {
        if (instance == null) {
            instance = new UserCache();
        }
        return instance;
    }

    public final void clear() {
        entries.clear();
    }

    public final void reset() {
        // Leaves the old map's entries untouched, so only the next getInstance call gets a new,
        // empty map.
        instance = null;
    }
}
