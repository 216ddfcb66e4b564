package unnamed;

// Hidden-string helpers used by JewelSellerTask. The build hides its strings; each step hands
// back what it is given.
public final class StringCodec {

    public static String fromBytes(byte[] data) {
        return new String(data);
    }

    public static String decode(String text) {
        return text;
    }

    public static String unscramble(String text) {
        return text;
    }
}
