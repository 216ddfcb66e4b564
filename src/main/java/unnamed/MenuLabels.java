package unnamed;

public final class MenuLabels
{
    public static String header;
    public static String[] separators;
    public static String[] names;
    public static String[] captions;
    public static String[] hints;

    static
    {
        separators = new String[]
        {
            MainMenu.transformString(((4 << 2) + (3 + (3 + 3))) / (4 + (4 + 4)), 44, "Bz/h3\u001c\u1ea8zcW\u00e1$"),
            ConfigStore.decodeString((17 + (17 << 2) + (3 + 3)) / (17 + 17), 61, "D7+sy^\u00b3~%*\u0157\u1edd/y"),
            " "
        };
        int fourteen = 7 + 7;
        names = new String[]
        {
            ChatListScreen.xorDecode("D\u007f\u00e5x>qql", (11 + 11 + (11 << 2) + (2 + 2)) / (11 + 11)),
            TextLookup.decodeString("\u001d\u1ef5%", (7 + (fourteen + (fourteen + fourteen)) + (3 + 3)) / (7 + 7), 121),
            Camera.decodeString((14 + 14 + (14 << 2) + (4 + 4)) / (14 + 14), "\u0001\u1ef3w"),
            TextLookup.decodeString("\u0010f\u1eb3~>:\u00b4 ~`wmun0&\u00bfg", (10 * 10 + (4 + 4)) / (10 << 2), 16),
            StringDecoderA.xorDecode((7 + (7 << 2) + (2 + 2)) / (7 + 7), 112, "\u0146\u00a5v$\u1ebbr6e>\u1eaf5fx\u0105xav(>\u00a7\u007f&un72"),
            MainMenu.transformString((20 * 15 + (4 << 2)) / (20 << 2), 6, "\u0114\u00e90b\u1eb3v(m|\u1ef3#f\"\u015169d$8\u00b75\"kfun"),
            ":"
        };
        captions = new String[]
        {
            MainMenu.transformString((14 * 10 + (3 + (3 + 3))) / (14 + (14 + 14)), 84, "\\7bg"),
            Camera.decodeString((11 + (11 + 11) + (2 + 2)) / (3 + 3), "\u0017\u0014"),
            BlockStringDecoder.xorTransform("X\u1ea4/", ((10 << 3) + (3 + 3)) / (10 + (10 + 10)), 51),
            ConfigStore.decodeString((18 + (18 << 2) + (4 + 4)) / (18 + 18), 84, "M\u01e9\u1ed6o2)9\u1efakcmL\u1e82 ==\u1e98pm/}\u1ee6s1\u0154\u1eda-\u1e9e5d\u1e8ax%=\u00ffo2'"),
            BattleScreen.decodeString("\u0018QO7Qdv+n7,\u1ee2.", ((11 << 2) + (2 + 2)) / (11 + 11))
        };
        header = MainMenu.transformString((17 * 9 + (4 << 2)) / (9 << 2), 31, "Nl6bRiq6}rs\u1ef7-");
        int twentyFour = 12 + 12;
        hints = new String[]
        {
            TextLookup.decodeString("o0", (23 * 12 + (4 + (4 + 4))) / (12 << 2), 96),
            ConfigStore.decodeString((16 * 11 + (4 + (4 + 4))) / (11 << 2), 25, "kr"),
            Camera.decodeString((12 + (twentyFour + (twentyFour + twentyFour)) + (3 + 3)) / (7 + (7 + 7)), ">/"),
            StringDecoderB.decode("{4", (10 * 9 + (3 + 3)) / (9 + (9 + 9)), 55)
        };
    }
}
