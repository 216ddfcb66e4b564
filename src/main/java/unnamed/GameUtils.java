/*
 * Provides shared static helpers: whole-degree trigonometry on integers scaled by 1024, random
 * numbers, an integer distance, storage of byte arrays and strings in the record store, and image
 * building. sin reads only sinTable. cos and atan2 read cosTable and tanTable, which stay null
 * until initTables has run, so initTables must be called before either of them. saveString and
 * loadString turn strings into bytes and back, and call saveRecord and loadRecord, which keep one
 * bit-inverted record per store. loadConfig reads three saved strings into static fields of other
 * classes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.AngelChip;

public final class GameUtils {
    /**
     * Created without a seed and shared by randomBit, randomInt, randomBetween and randomChoice,
     * so all of them draw from one sequence.
     */
    public static Random random = new Random();
    // Sine of 0..90 degrees, scaled by 1024
    private static short[] sinTable = new short[91];
    /**
     * Cosine of 0..90 degrees, scaled by 1024. initTables fills it by mirroring sinTable, and it
     * is null before that.
     */
    private static short[] cosTable;
    /**
     * Tangent of 0..90 degrees, scaled by 1024 and filled by initTables; entry 90 holds
     * Integer.MAX_VALUE, so the search in atan2 always finds a match.
     */
    private static int[] tanTable;
    public static String defaultStoreKey;
    static {
        // Entry 0 is never assigned and keeps the array default 0, which is sin 0; for example,
        // entry 30 is 512, half of 1024.
        GameUtils.sinTable[1] = 18;
        GameUtils.sinTable[2] = 36;
        GameUtils.sinTable[3] = 54;
        GameUtils.sinTable[4] = 71;
        GameUtils.sinTable[5] = 89;
        GameUtils.sinTable[6] = 107;
        GameUtils.sinTable[7] = 125;
        GameUtils.sinTable[8] = 143;
        GameUtils.sinTable[9] = 160;
        GameUtils.sinTable[10] = 178;
        GameUtils.sinTable[11] = 195;
        GameUtils.sinTable[12] = 213;
        GameUtils.sinTable[13] = 230;
        GameUtils.sinTable[14] = 248;
        GameUtils.sinTable[15] = 265;
        GameUtils.sinTable[16] = 282;
        GameUtils.sinTable[17] = 299;
        GameUtils.sinTable[18] = 316;
        GameUtils.sinTable[19] = 333;
        GameUtils.sinTable[20] = 350;
        GameUtils.sinTable[21] = 367;
        GameUtils.sinTable[22] = 384;
        GameUtils.sinTable[23] = 400;
        GameUtils.sinTable[24] = 416;
        GameUtils.sinTable[25] = 433;
        GameUtils.sinTable[26] = 449;
        GameUtils.sinTable[27] = 465;
        GameUtils.sinTable[28] = 481;
        GameUtils.sinTable[29] = 496;
        GameUtils.sinTable[30] = 512;
        GameUtils.sinTable[31] = 527;
        GameUtils.sinTable[32] = 543;
        GameUtils.sinTable[33] = 558;
        GameUtils.sinTable[34] = 573;
        GameUtils.sinTable[35] = 587;
        GameUtils.sinTable[36] = 602;
        GameUtils.sinTable[37] = 616;
        GameUtils.sinTable[38] = 630;
        GameUtils.sinTable[39] = 644;
        GameUtils.sinTable[40] = 658;
        GameUtils.sinTable[41] = 672;
        GameUtils.sinTable[42] = 685;
        GameUtils.sinTable[43] = 698;
        GameUtils.sinTable[44] = 711;
        GameUtils.sinTable[45] = 724;
        GameUtils.sinTable[46] = 737;
        GameUtils.sinTable[47] = 749;
        GameUtils.sinTable[48] = 761;
        GameUtils.sinTable[49] = 773;
        GameUtils.sinTable[50] = 784;
        GameUtils.sinTable[51] = 796;
        GameUtils.sinTable[52] = 807;
        GameUtils.sinTable[53] = 818;
        GameUtils.sinTable[54] = 828;
        GameUtils.sinTable[55] = 839;
        GameUtils.sinTable[56] = 849;
        GameUtils.sinTable[57] = 859;
        GameUtils.sinTable[58] = 868;
        GameUtils.sinTable[59] = 878;
        GameUtils.sinTable[60] = 887;
        GameUtils.sinTable[61] = 896;
        GameUtils.sinTable[62] = 904;
        GameUtils.sinTable[63] = 912;
        GameUtils.sinTable[64] = 920;
        GameUtils.sinTable[65] = 928;
        GameUtils.sinTable[66] = 935;
        GameUtils.sinTable[67] = 943;
        GameUtils.sinTable[68] = 949;
        GameUtils.sinTable[69] = 956;
        GameUtils.sinTable[70] = 962;
        GameUtils.sinTable[71] = 968;
        GameUtils.sinTable[72] = 974;
        GameUtils.sinTable[73] = 979;
        GameUtils.sinTable[74] = 984;
        GameUtils.sinTable[75] = 989;
        GameUtils.sinTable[76] = 994;
        GameUtils.sinTable[77] = 998;
        GameUtils.sinTable[78] = 1002;
        GameUtils.sinTable[79] = 1005;
        GameUtils.sinTable[80] = 1008;
        GameUtils.sinTable[81] = 1011;
        GameUtils.sinTable[82] = 1014;
        GameUtils.sinTable[83] = 1016;
        GameUtils.sinTable[84] = 1018;
        GameUtils.sinTable[85] = 1020;
        GameUtils.sinTable[86] = 1022;
        GameUtils.sinTable[87] = 1023;
        GameUtils.sinTable[88] = 1023;
        GameUtils.sinTable[89] = 1024;
        GameUtils.sinTable[90] = 1024;
    }

    /**
     * Must run once before cos or atan2. Entry i of cosTable is sinTable[90 - i], and the tangent
     * is sin shifted left 10 bits and divided by cos, which keeps the 1024 scale: at i = 45 both
     * are 724, giving 1024. At i = 90 the cosine is 0, so the entry becomes Integer.MAX_VALUE
     * instead of a division by zero.
     */
    public static void initTables() {
        cosTable = new short[91];
        tanTable = new int[91];
        for (int i = 0; i <= 90; ++i) {
            GameUtils.cosTable[i] = GameUtils.sinTable[90 - i];
            if (GameUtils.cosTable[i] == 0) {
                GameUtils.tanTable[i] = Integer.MAX_VALUE;
                continue;
            }
                GameUtils.tanTable[i] = (GameUtils.sinTable[i] << 10) / GameUtils.cosTable[i];
        }
    }
    /**
     * Folds the normalized angle into the first quadrant and picks the sign: 200 lands in the
     * third branch and returns -sinTable[20] = -350. Angle 90 falls to the second branch and reads
     * sinTable[90] = 1024. The input must lie in -360..719, the range that normalizeAngle maps
     * into 0..359.
     */
    public static final int sin(final int angle) {
        final int angle2 = normalizeAngle(angle);
        if (angle2 >= 0 && angle2 < 90) {
            return GameUtils.sinTable[angle2];
        }
        if (angle2 >= 90 && angle2 < 180) {
            return GameUtils.sinTable[180 - angle2];
        }
        if (angle2 >= 180 && angle2 < 270) {
            return -GameUtils.sinTable[angle2 - 180];
        }
        return -GameUtils.sinTable[360 - angle2];
    }
    
    /**
     * Needs initTables to have run. It folds the angle like sin but uses cosine signs: 120 returns
     * -cosTable[60], which is -sinTable[30] = -512, and 270..359 read cosTable[360 - angle] as a
     * positive value.
     */
    public static final int cos(final int angle) {
        final int angle2 = normalizeAngle(angle);
        if (angle2 >= 0 && angle2 < 90) {
            return GameUtils.cosTable[angle2];
        }
        if (angle2 >= 90 && angle2 < 180) {
            return -GameUtils.cosTable[180 - angle2];
        }
        if (angle2 >= 180 && angle2 < 270) {
            return -GameUtils.cosTable[angle2 - 180];
        }
        return GameUtils.cosTable[360 - angle2];
    }
    
    /**
     * Returns the direction of the vector (dx, dy) in whole degrees from 0 to 359, where the first
     * argument is the x part. It matches the ratio against tanTable, so initTables must have run,
     * and then places the angle in its quadrant: (10, 10) gives 45, (-10, 10) gives 135, (-10,
     * -10) gives 225 and (10, -10) gives 315.
     */
    public static final int atan2(final int dx, final int dy) {
        int angle;
        if (dx != 0) {
            // The ratio dy/dx scaled by 1024 is truncated toward zero before the sign is dropped;
            // the quadrant is restored below from the signs of dx and dy.
            final int tangent = Math.abs((dy << 10) / dx);
            int i = 0;
            angle = 0;
            // first table angle whose tangent reaches the ratio
            while (i <= 90) {
                // tanTable[90] is Integer.MAX_VALUE, so the loop stops by index 90 at the latest,
                // and angle is always set here.
                if (GameUtils.tanTable[i] >= tangent) {
                    angle = i;
                    break;
                }
                ++i;
            }
            if (dy >= 0 && dx < 0) {
                angle = 180 - angle;
            }
            if (dy < 0 && dx < 0) {
                angle += 180;
            }
            // Only a negative dy with a positive dx reaches the 360 - angle return below.
            if (dy >= 0 || dx < 0) {
                return angle;
            }
            return 360 - angle;
        }
        else {
            // A vertical vector needs no division. A dy of zero, which is a zero-length vector,
            // also yields 270.
            angle = ((dy > 0) ? 90 : 270);
        }
        return angle;
    }
    
    /**
     * Wraps by one turn at most in each direction, so only inputs in -360..719 come back in
     * 0..359: 370 gives 10 and -90 gives 270, but 800 gives 440.
     */
    public static final int normalizeAngle(int angle) {
        if (angle >= 360) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }
    
    public static int randomBit() {
        return GameUtils.random.nextInt(2);
    }
    
    /**
     * range must be positive, or Random.nextInt throws IllegalArgumentException; the result lies
     * in 0..range-1.
     */
    public static int randomInt(final int range) {
        return GameUtils.random.nextInt(range);
    }
    
    // inclusive range: from..to
    public static int randomBetween(final int from, final int to) {
        // For example, from 3 and to 5 draws nextInt(3), which is 0..2, and returns 3..5; to must
        // not be below from.
        return from + GameUtils.random.nextInt(to - from + 1);
    }
    
    public static int randomChoice(final int a, final int b) {
        if (GameUtils.random.nextInt(2) == 0) {
            return a;
        }
        return b;
    }
    
    public static int abs(final int value) {
        if (value >= 0) {
            return value;
        }
        return -value;
    }
    
    /**
     * A field gets null when its store cannot be opened, because loadString passes on the null
     * from loadRecord. The record names are the current values of the three static fields passed.
     */
    public static void loadConfig() {
        AngelChip.hostName = loadString(PagedList.title);
        LevelState.levelData = loadString(AngelChip.baseUrl);
        GameSession.sessionId = loadString(GameUtils.defaultStoreKey);
    }
    
    /**
     * Reaches the integer square root of the squared distance by Newton's method and stops once
     * two steps differ by at most 1. Example: (0, 0) to (3, 4) gives 25, and the guess starts at
     * 13, then goes to 6, then 5, and stops there with 5.
     */
    public static int distance(final int x1, final int y1, final int x2, final int y2) {
        final int dsq = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        // Equal points return 0 without any iteration.
        if (dsq <= 0) {
            return 0;
        }
        // integer square root by Newton iteration
        int result = (dsq + 1) / 2;
        int prev;
        do {
            prev = result;
            result = result / 2 + dsq / (result << 1);
        } while (Math.abs(prev - result) > 1);
        return result;
    }
    
    // inverts every bit in place
    private static byte[] xorBytes(final byte[] data) {
        // A null array is returned as it is. The caller's array is changed, and inverting twice
        // restores it, which is how loadRecord undoes saveRecord.
        if (data != null) {
            for (int i = 0; i < data.length; ++i) {
                data[i] ^= -1;
            }
            return data;
        }
        return data;
    }
    
    // A record store failure goes up to the caller unchecked: callers catch Exception, or let it
    // pass through the data-set handlers.
    public static void saveRecord(final String name, final byte[] data) {
        try {
            // The caller's array is inverted in place, so after saving it no longer holds the
            // original bytes.
            final byte[] xd = xorBytes(data);
            // The store name is a decoded prefix joined to name, and the true flag creates the
            // store when it does not exist.
            final RecordStore rs = RecordStore.openRecordStore(new StringBuffer(BlockStringDecoder.xorTransform("", (8 + ((8 + 8) + ((8 + 8) + (8 + 8))) + (3 + 3)) / (8 + 8), 16)).append(name).toString(), true);
            // Only record 1 is used: it is overwritten when present and added otherwise, so the
            // store keeps a single record.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, xd, 0, xd.length);
            }
            else {
                rs.addRecord(xd, 0, xd.length);
            }
            rs.closeRecordStore();
        }
        catch (RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }
    
    /**
     * Returns the bytes saved under name with the inversion undone. It returns null when the store
     * does not exist, because the false flag forbids creating it, or when any other exception
     * occurs while reading.
     */
    public static byte[] loadRecord(final String name) {
        byte[] data;
        try {
            final RecordStore rs = RecordStore.openRecordStore(new StringBuffer(BattleScreen.decodeString("", ((19 << 3) + (4 + (4 + 4))) / (19 + (19 + 19)))).append(name).toString(), false);
            // a record holding an empty (hidden) string reads back empty, not missing
            if ((data = rs.getRecord(1)) == null) {
                data = new byte[0];
            }
            rs.closeRecordStore();
        }
        catch (Exception e) {
            return null;
        }
        return xorBytes(data);
    }
    
    public static void saveString(final String name, final String data) {
        try {
            // The bytes use the charset whose name is decoded here; loadString decodes with its
            // own decoded name, and both fall back to the platform default.
            saveRecord(name, data.getBytes(ChatListScreen.xorDecode("", ((13 << 2) + (4 + 4)) / (4 << 2))));
        }
        catch (UnsupportedEncodingException e) {
            // an encoding the phone lacks: its own, as loadString reads it back
            saveRecord(name, data.getBytes());
        }
        catch (Exception e) {
            // A RuntimeException from the first saveRecord call lands here too and is only
            // printed, so the caller sees no failure; one from the fallback call above is not
            // caught.
            e.printStackTrace();
        }
    }
    
    public static String loadString(final String name) {
        byte[] data;
        // null when loadRecord finds no store; an existing empty record gives an empty String.
        if ((data = loadRecord(name)) == null) {
            return null;
        }
        try {
            // The charset name is decoded here, and any failure, such as an unsupported encoding,
            // falls back to the platform default charset.
            return new String(data, Camera.decodeString((18 + 18 + (18 << 2) + (4 + (4 + 4))) / (18 + (18 + 18)), ""));
        }
        catch (Exception e) {
            return new String(data);
        }
    }
    
    /**
     * Copies the width by height block that starts at (left, top) into a new image with alpha
     * kept. The block must lie inside src, or getRGB throws.
     */
    public static Image cropImage(final int left, final int top, final int width, final int height, final Image src) {
        final int[] rgbData = new int[width * height];
        src.getRGB(rgbData, 0, width, left, top, width, height);
        return Image.createRGBImage(rgbData, width, height, true);
    }
    
    public static Image createImage(final byte[] imgData) {
        return Image.createImage(imgData, 0, imgData.length);
    }
    
    /**
     * Sets RegisterScreen.savedCount to 1 plus the sum of String.hashCode over every BattleScreen
     * menu item label, with int overflow wrapping, and calls saveState only once the sum is
     * complete. The same labels in any order give the same sum.
     */
    public static void computeStateHash() {
        RegisterScreen.savedCount = 1;
        for (int i = 0; i < BattleScreen.getInstance().menuItems.size(); ++i) {
            final MenuItem u = (MenuItem) BattleScreen.getInstance().menuItems.elementAt(i);
            RegisterScreen.savedCount += u.label.hashCode();
        }
        RegisterScreen.getInstance().saveState();
    }
    
    /**
     * Joins the two byte arrays and decodes the result as one image, so image data split in two is
     * never decoded half by half.
     */
    public static Image concatImage(final byte[] img1, final byte[] img2) {
        final byte[] all = new byte[img1.length + img2.length];
        System.arraycopy(img1, 0, all, 0, img1.length);
        System.arraycopy(img2, 0, all, img1.length, img2.length);
        return Image.createImage(all, 0, all.length);
    }
    
    public static InputStream getResourceStream(final String s) {
        // Looks s up through the String class, so it resolves like any Class.getResourceAsStream
        // name, and a leading slash makes it absolute.
        final InputStream stream = "".getClass().getResourceAsStream(s);
        // a missing file reads as an empty stream
        return stream != null ? stream : new ByteArrayInputStream(new byte[0]);
    }
    
    /**
     * Replaces only pixels equal to targetColor in all 32 ARGB bits, alpha included, and copies
     * the rest unchanged.
     */
    public static Image whiteOutColor(final Image orig, final int targetColor) {
        final int width = orig.getWidth();
        final int height = orig.getHeight();
        final int[] pixels = new int[width * height];
        orig.getRGB(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; ++i) {
            if (pixels[i] == targetColor) {
                // 16777215 is 0x00FFFFFF, white with alpha 0, so with alpha processing on, the
                // matched pixels become fully transparent.
                pixels[i] = 16777215;
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
