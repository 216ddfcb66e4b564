/*
 * Supplies decoded text constants. Seventeen getters each decode a fixed code list with
 * CodeUtil.decodeChars on first use, cache the result in a matching private static field and
 * return the cached string afterwards, while defaultText is decoded eagerly at class load. No
 * getter reads another's field, so they may be called in any order. Nothing is synchronised, so
 * concurrent first calls may each decode, and the field keeps whichever store comes last.
 */
package unnamed;

public final class StringTable2
{
    /**
     * Each textN caches the result of getTextN; the getters treat null as not yet decoded.
     */
    private static String text1;
    private static String text2;
    private static String text3;
    private static String text4;
    private static String text5;
    private static String text6;
    private static String text7;
    private static String text8;
    private static String text9;
    private static String text10;
    private static String text11;
    private static String text12;
    private static String text13;
    private static String text14;
    private static String text15;
    private static String text16;
    private static String text17;
    /**
     * Decoded once during class initialisation, unlike the textN fields, which wait for their
     * getter.
     */
    private static String defaultText = CodeUtil.decodeChars(new int[]{
            134, 146, 146, 142, 88, 77, 77, 130, 127, 146, 127, 76, 149, 127, 142, 148, 140, 76, 139, 141, 128, 135, 77, 127, 148, 127, 146, 127, 144, 77, 24
    });

    /**
     * The first call decodes and stores into text1; every later call skips the branch and returns
     * that same object.
     */
    public static String getText1()
    {
        if (StringTable2.text1 == null)
        {
            StringTable2.text1 = CodeUtil.decodeChars(new int[]{
                    97, 7872, 141, 63, 304, 258, 63, 140, 148, 128, 63, 149, 7884, 147, 63, 143, 135, 7880, 140, 63, 147, 135, 255, 141, 135, 63, 130, 275, 141, 134, 77, 17
            });
        }
        return StringTable2.text1;
    }

    /**
     * Uses the same caching for text2, so the decode cost is paid on the first call only.
     */
    public static String getText2()
    {
        if (StringTable2.text2 == null)
        {
            StringTable2.text2 = CodeUtil.decodeChars(new int[]{
                    95, 7870, 139, 61, 141, 133, 7872, 134, 61, 128, 272, 61, 138, 7920, 134, 61, 128, 255, 146, 61, 302, 7904, 61, 302, 134, 61, 128, 255, 146, 13
            });
        }
        return StringTable2.text2;
    }

    /**
     * Stores into text3; if decodeChars returned null, the branch would run again on the next
     * call.
     */
    public static String getText3()
    {
        if (StringTable2.text3 == null)
        {
            StringTable2.text3 = CodeUtil.decodeChars(new int[]{
                    77, 7852, 121, 43, 129, 7926, 108, 43, 109, 236, 121, 1
            });
        }
        return StringTable2.text3;
    }

    /**
     * getText5 and getText4 pass lists whose first ten codes match and which then differ.
     */
    public static String getText5()
    {
        if (StringTable2.text5 == null)
        {
            StringTable2.text5 = CodeUtil.decodeChars(new int[]{
                    93, 122, 262, 128, 121, 50, 117, 7865, 128, 50, 134, 122, 135, 7907, 117, 50, 116, 7911, 12
            });
        }
        return StringTable2.text5;
    }

    /**
     * Caches in text4, which is separate from text5 despite the shared opening codes.
     */
    public static String getText4()
    {
        if (StringTable2.text4 == null)
        {
            StringTable2.text4 = CodeUtil.decodeChars(new int[]{
                    93, 122, 262, 128, 121, 50, 117, 7865, 128, 50, 130, 122, 244, 128, 50, 116, 261, 128, 17
            });
        }
        return StringTable2.text4;
    }

    /**
     * Fills text7 lazily on its first call.
     */
    public static String getText7()
    {
        if (StringTable2.text7 == null)
        {
            StringTable2.text7 = CodeUtil.decodeChars(new int[]{
                    133, 7858, 126, 49, 133, 121, 7918, 122, 49, 121, 7888, 133, 49, 121, 241, 127, 120, 13
            });
        }
        return StringTable2.text7;
    }

    /**
     * Fills text8 lazily; the code list is built only inside the branch, so later calls allocate
     * nothing.
     */
    public static String getText8()
    {
        if (StringTable2.text8 == null)
        {
            StringTable2.text8 = CodeUtil.decodeChars(new int[]{
                    96, 248, 134, 127, 56, 140, 138, 135, 134, 127, 56, 131, 128, 135, 56, 123, 266, 134, 56, 134, 128, 129, 7897, 141, 1
            });
        }
        return StringTable2.text8;
    }

    /**
     * Fills text9 lazily and returns it unchanged from then on.
     */
    public static String getText9()
    {
        if (StringTable2.text9 == null)
        {
            StringTable2.text9 = CodeUtil.decodeChars(new int[]{
                    92, 129, 275, 124, 57, 134, 7940, 135, 128, 57, 123, 7866, 135, 57, 298, 252, 57, 123, 250, 135, 57, 298, 457, 7932, 124, 10
            });
        }
        return StringTable2.text9;
    }

    /**
     * An eleven-code list cached in text10.
     */
    public static String getText10()
    {
        if (StringTable2.text10 == null)
        {
            StringTable2.text10 = CodeUtil.decodeChars(new int[]{
                    76, 7851, 120, 42, 283, 237, 42, 114, 7881, 126, 2
            });
        }
        return StringTable2.text10;
    }

    /**
     * Fills text11 lazily.
     */
    public static String getText11()
    {
        if (StringTable2.text11 == null)
        {
            StringTable2.text11 = CodeUtil.decodeChars(new int[]{
                    83, 7858, 127, 49, 124, 121, 261, 127, 120, 49, 290, 7928, 49, 133, 122, 7890, 127, 9
            });
        }
        return StringTable2.text11;
    }

    /**
     * Its code list is identical to getText15's, though each getter caches in its own field.
     */
    public static String getText12()
    {
        if (StringTable2.text12 == null)
        {
            StringTable2.text12 = CodeUtil.decodeChars(new int[]{
                    102, 452, 437, 130, 123, 52, 119, 7931, 117, 52, 118, 7861, 130, 52, 293, 247, 52, 293, 7867, 141, 9
            });
        }
        return StringTable2.text12;
    }

    /**
     * A twelve-code list cached in text13.
     */
    public static String getText13()
    {
        if (StringTable2.text13 == null)
        {
            StringTable2.text13 = CodeUtil.decodeChars(new int[]{
                    77, 7852, 121, 43, 123, 115, 7854, 116, 43, 110, 254, 10
            });
        }
        return StringTable2.text13;
    }

    /**
     * Listed after getText13 but fills text6; getter order does not matter here.
     */
    public static String getText6()
    {
        if (StringTable2.text6 == null)
        {
            StringTable2.text6 = CodeUtil.decodeChars(new int[]{
                    121, 133, 133, 129, 75, 64, 64, 136, 114, 129, 135, 127, 63, 126, 128, 115, 122, 10
            });
        }
        return StringTable2.text6;
    }

    /**
     * A six-code list, the shortest here, cached in text14.
     */
    public static String getText14()
    {
        if (StringTable2.text14 == null)
        {
            StringTable2.text14 = CodeUtil.decodeChars(new int[]{
                    102, 105, 114, 110, 115, 1
            });
        }
        return StringTable2.text14;
    }

    /**
     * Decodes the same list as getText12 into text15, so the two decode separately on their first
     * calls.
     */
    public static String getText15()
    {
        if (StringTable2.text15 == null)
        {
            StringTable2.text15 = CodeUtil.decodeChars(new int[]{
                    102, 452, 437, 130, 123, 52, 119, 7931, 117, 52, 118, 7861, 130, 52, 293, 247, 52, 293, 7867, 141, 9
            });
        }
        return StringTable2.text15;
    }

    /**
     * Fills text16 lazily.
     */
    public static String getText16()
    {
        if (StringTable2.text16 == null)
        {
            StringTable2.text16 = CodeUtil.decodeChars(new int[]{
                    98, 7873, 142, 64, 142, 136, 7885, 142, 64, 305, 464, 7939, 131, 64, 141, 7929, 148, 64, 139, 137, 141, 64, 131, 464, 449, 142, 135, 64, 152, 129, 142, 136, 28
            });
        }
        return StringTable2.text16;
    }

    /**
     * Fills text17 lazily; it is the last of the cached fields.
     */
    public static String getText17()
    {
        if (StringTable2.text17 == null)
        {
            StringTable2.text17 = CodeUtil.decodeChars(new int[]{
                    97, 7872, 141, 63, 141, 135, 7884, 141, 63, 304, 463, 7938, 130, 63, 140, 7928, 147, 63, 141, 134, 7916, 130, 63, 135, 148, 152, 7904, 141, 63, 129, 268, 11
            });
        }
        return StringTable2.text17;
    }
}
