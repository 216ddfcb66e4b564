package unnamed;

import java.util.Hashtable;

/**
 * Per-session cache that is emptied when the session is reset (clear).
 */
public final class SessionData {

    private static SessionData instance;

    private Hashtable entries = new Hashtable();

    public static SessionData getInstance() {
        if (instance == null) {
            instance = new SessionData();
        }
        return instance;
    }

    public final void clear() {
        entries.clear();
    }
}
