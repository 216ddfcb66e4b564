package unnamed;

import java.util.Hashtable;

/**
 * Per-session cache that is emptied when the session is reset (clear).
 */
public final class ProgressTracker {

    private static ProgressTracker instance;

    private Hashtable entries = new Hashtable();

    public static ProgressTracker getInstance() {
        if (instance == null) {
            instance = new ProgressTracker();
        }
        return instance;
    }

    /**
     * Only the entries are dropped. The table and the instance stay, so getInstance returns the
     * same object after a reset.
     */
    public final void clear() {
        entries.clear();
    }
}
