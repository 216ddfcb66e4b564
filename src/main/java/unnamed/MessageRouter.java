/*
 * Forwards chat text back to the server. The first call starts one KeepAliveTask thread. After
 * that, when enabled and the first argument both starts and ends with prefix, the message is sent
 * through PacketSender2.sendText.
 */
package unnamed;

public class MessageRouter {

    public static boolean enabled = false;
    public static String prefix = null;
    public static boolean started = false;

    public static void route(String string, String message) {
        // The started flag makes the keep-alive thread start once per run of the app.
        if (!started) {
            started = true;
            Thread thread;
            (thread = new Thread(new KeepAliveTask())).start();
        }

        // prefix must be non-null whenever enabled is true, or startsWith throws.
        if (enabled && string.startsWith(prefix) && string.endsWith(prefix)) {
            if (message.indexOf(MenuLabels.names[6]) == -1) {
                // Without the marker, the message is cut to at most 40 characters.
                PacketSender2.getInstance().sendText(message.length() > 40 ? message.substring(0, 40) : message);
            } else {
                // Takes the text starting two characters after where the marker begins: a marker
                // at index 5 starts the text at 7, with no length limit.
                PacketSender2.getInstance().sendText(message.substring(message.indexOf(MenuLabels.names[6]) + 2, message.length()));
            }
        }

    }
}
