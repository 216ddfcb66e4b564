package unnamed;

import java.io.UnsupportedEncodingException;

// Text/byte helpers that serve only hidden strings (toText(decodeBytes(decode(s)))). The build
// hides its strings, so nothing is decoded: each step hands back what it is given.
public final class Base64Util {

    public static String toText(byte[] data) {
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default charset if UTF-8 is not supported.
            return new String(data);
        }
    }

    public static byte[] decodeBytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    public static String decode(String text) {
        return text;
    }

    /**
     * Returns the same array, not a copy, so the caller shares its bytes.
     */
    public static byte[] xorMask(byte[] data) {
        return data;
    }
}
