package unnamed;

// The client configuration: RegisterScreen starts it when the login screen shows, QuitAction
// marks it unloaded on exit, and Pauser reports its base URL.
public final class ConfigLoader {

    public static boolean loaded;

    public static void start() {
        loaded = true;
    }

    // the server URL DebugFlags keeps in StringTable
    public static String getBaseUrl() {
        // The URL is read on each call, so a change to StringTable.serverUrl takes effect at once.
        return StringTable.serverUrl;
    }
}
