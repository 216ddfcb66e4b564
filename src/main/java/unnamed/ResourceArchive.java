package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Resource archive loader with a table of contents and XOR-encoded entries.
 *
 * Format: [count(1)] TOC[nameLen(1) + name + size(2)] XOR'd resource data
 */
public final class ResourceArchive {

    private DataInputStream input;
    private String[] names;
    private String path;
    private int[] offsets;
    private int[] sizes;
    private byte key[] = {
        0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0
    };  // XOR key placeholder
    private int keyLength = key.length;
    private byte[] data;
    private int count;
    private int position;

    public static ResourceArchive instance;
    // loop flag of Navigator's background walk
    public static boolean enabled;
    // counter MessageMonitor raises on a matching chat line
    public static int loadIndex;

    public ResourceArchive() {
    }

    public static void release() {
        instance.closeInput();
        instance = null;
        System.gc();
    }

    public ResourceArchive(String resourceName) {
        int totalSize = 0;
        position = 0;
        path = resourceName;

        // an empty name (a hidden one) names no file, only the package directory
        InputStream stream = path.length() == 0 ? null : getClass().getResourceAsStream(path);
        if (stream == null) {
            // missing archive: it holds no entries, and getImage hands back a blank image
            return;
        }
        input = new DataInputStream(stream);
        try {
            // --- TOC ---
            count = input.readUnsignedByte();
            position++;
            names = new String[count];
            offsets = new int[count];
            sizes = new int[count];

            for (int i = 0; i < count; i++) {
                int nameLen = input.readByte();
                byte[] nameBytes = new byte[nameLen];

                input.read(nameBytes);
                xorDecode(nameBytes);
                names[i] = new String(nameBytes);

                offsets[i] = totalSize;
                sizes[i] = input.readUnsignedShort();

                totalSize += sizes[i];

                // nameLen(1) + size(2) + name bytes
                position += nameLen + 3;
            }

            // --- Resource data ---
            data = new byte[totalSize];
            input.readFully(data);
            xorDecode(data);

        } catch (IOException e) {
            e.printStackTrace();
        }

        closeInput();
    }

    public static Image getImage(String name) {
        return getImage(name, 1, 1);
    }

    public static Image getImage(String name, int width, int height) {
        Image image = instance.createImage(name + BlockStringDecoder.xorTransform(">:jy",
                ((11 << 2) + (3 + 3)) / (11 + 11), 58));
        return image != null ? image : blank(width, height);
    }

    // An image file outside the archive loads as getImage does: one the project does not hold comes
    // back blank.
    public static Image loadImage(String path, int width, int height) throws IOException {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return blank(width, height);
        }
    }

    // A file the project does not hold: a blank image, so the screens still draw; 1x1 where the caller
    // asks no size. The callers that ask a size ask for a sprite sheet's frame, and sheets draw rows
    // (SpriteSheet.drawRow) without a range check: that blank holds 16 frames one above the other,
    // more rows than any the screens draw.
    private static Image blank(int width, int height) {
        int rows = width * height == 1 ? 1 : 16;
        return Image.createRGBImage(new int[width * height * rows], width, height * rows, true);
    }

    public static void load(String name) {
        instance = new ResourceArchive(StringTable.getEntry() + name);
    }

    private final void xorDecode(byte[] data) {
        int len = data.length;

        for (int i = 0; i < len; i++) {
            data[i] = (byte) (data[i] ^ key[i % keyLength]);
        }
    }

    private final void closeInput() {
        try {
            if (input == null) {
                return;
            }
            input.close();
        } catch (IOException e) {
        }
    }

    private final Image createImage(String name) {
        for (int i = 0; i < count; i++) {
            if (names[i].compareTo(name) == 0) {
                return Image.createImage(data, offsets[i], sizes[i]);
            }
        }
        return null;
    }

    public final byte[] getBytes(String name) {
        for (int i = 0; i < count; i++) {
            if (names[i].compareTo(name) == 0) {
                byte[] sub = new byte[sizes[i]];
                System.arraycopy(data, offsets[i], sub, 0, sizes[i]);
                return sub;
            }
        }
        return null;
    }

    private final byte[] readEntry(String name) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            if (names[i].equals(name)) {
                baos.write(data, offsets[i], sizes[i]);
                return baos.toByteArray();
            }
        }
        return null;
    }

    /**
     * @param name the text resource name
     * @return decoded text string
     */
    public static String getText(String name) {
        try {
            byte[] rawBytes = instance.readEntry(name + StringDecoderB.decode("?+k(", (20 * 9 + (4 << 2)) / (9 << 2), 74));
            int n = 9 + 9;
            return new String(rawBytes, BattleScreen.decodeString("\u0002VK5;", (9 + (n + (n + n)) + (4 + (4 + 4))) / (7 + (7 + 7))));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
