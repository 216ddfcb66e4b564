package unnamed;

import java.util.Vector;

// Small static helpers: a sleep, string split/replace, and the char-code form of the hidden
// strings. The build hides its strings, so decodeChars/digitsToString decode nothing and hand
// back an empty string.
public final class CodeUtil {

    // DebugFlags compares MapConstants.state with keyOffset + 50 / + 51, where SessionWatcher's
    // same steps test the field (24) and the yard (25)
    public static int keyOffset = -26;
    // DebugFlags compares the tail of its target URL with this
    public static String title = "";

    /**
     * An interrupt ends the sleep early and is swallowed, and the thread's interrupt flag is left
     * cleared.
     */
    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    public static String decodeChars(int[] codes) {
        return "";
    }

    public static String digitsToString(int[] codes) {
        return "";
    }

    // SyncTask2 buys the food it then gives (item id, count, currency): the farm's purchase (62)
    public static void scheduleAction(int itemId, int count, int currency) {
        // The narrowing casts wrap larger values: a count of 300 is sent as 44.
        ServerRequests.getInstance().sendMove((short) itemId, (byte) count, currency);
    }

    // Splits text at each separator; a trailing separator adds no empty part. An empty
    // separator leaves the text whole.
    public static String[] split(String text, String separator) {
        // split("a,b,", ",") gives {"a", "b"}, and split("a,,b", ",") gives {"a", "", "b"}.
        if (separator.length() == 0) {
            return new String[] { text };
        }
        Vector parts = new Vector();
        if (!text.endsWith(separator)) {
            text = text + separator;
        }
        int start = 0;
        int end = text.indexOf(separator);
        while (end != -1) {
            parts.addElement(text.substring(start, end));
            start = end + separator.length();
            end = text.indexOf(separator, start);
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static String replace(String text, String from, String to) {
        // An empty pattern would match at every position, so the text is returned unchanged.
        if (from.length() == 0) {
            return text;
        }
        StringBuffer buffer = new StringBuffer();
        int start = 0;
        int index = text.indexOf(from);
        while (index != -1) {
            // Matches do not overlap: replace("aaa", "aa", "b") gives "ba".
            buffer.append(text.substring(start, index)).append(to);
            start = index + from.length();
            index = text.indexOf(from, start);
        }
        buffer.append(text.substring(start));
        return buffer.toString();
    }
}
