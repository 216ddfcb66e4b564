package unnamed;

// Hidden-string decoder of the (text, key, step) shape. The build hides its strings; this
// decoder hands the text back as it is given.
public final class StringDecoderB {

    public static String decode(String text, int key, int step) {
        return text;
    }
}
