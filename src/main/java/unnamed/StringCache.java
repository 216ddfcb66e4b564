package unnamed;

public final class StringCache {
    private static String firstValue;
    private static String secondValue;

    public static String getFirstValue() {
        if (firstValue == null) {
            firstValue = BlockStringDecoder.xorTransform("", ((15 << 3) + (4 + (4 + 4))) / (15 + (15 + 15)), 34);
        }
        return firstValue;
    }

    public static String getSecondValue() {
        if (secondValue == null) {
            secondValue = StringDecoderB.decode("", (13 * 10 + (3 + (3 + 3))) / (13 + (13 + 13)), 98);
        }
        return secondValue;
    }
}
