package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads an embedded resource archive whose entries are XOR-encoded with a
 * 14-byte key. Provides lookup of entries by name and a static Hashtable of
 * key/value pairs parsed from one of the entries.
 */
public final class StringResources {
    static StringResources instance;

    private String[] keys;           // all entry keys in this archive
    private int[]    offsets;        // byte offset of each entry in `data`
    private int[]    lengths;        // byte length of each entry in `data`
    private byte[]   data;           // all entry bytes, concatenated
    private int      count;          // number of entries
    private int      dataPosition;   // byte position counter during initial parse
    private String   resourcePath;
    private final byte[] xorKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}; // placeholder key
    public static int[] suffix    = {50, 116, 114, 107, 3};
    private final int    xorKeyLength = xorKey.length;
    private DataInputStream input;

    public static final Hashtable table = new Hashtable();
    
    public static final int[] loadChars = {
        99, 116, 117, 124, 61, 59
    };

    static {
        // The table is filled when the class loads, so getEntry() works without an explicit open.
        loadTable();
    }
    
    public static void loadTable() {
        open(StringTable.getEntry().concat(CodeUtil.decodeChars(new int[] {
            54, 115, 110, 53, 119, 117, 110, 6
        })));
        // The text entry is split into records; each record is divided at its first separator
        // character.
        String[] s = OptionsForm2.split(
            getString(String.valueOf((char) loadChars[2])), String.valueOf((char) loadChars[3]));
        for(int i = 0; i < s.length; i++) {
            int index = s[i].indexOf(loadChars[4]);
            // The key keeps the separator (index + 1), which matches getEntry() appending the same
            // character to the id. A record with no separator gets an empty key.
            String s2 = s[i].substring(0, index + 1);
            String s3 = s[i].substring(index + 1);
            table.put(s2, s3);
        }
        // The archive is released once the table is built; later lookups need open() again.
        release();
    }

    public StringResources() {
    }

    public static void release() {
        instance.closeInput();
        // After release, static lookups fail until open() is called again.
        instance = null;
        System.gc();
    }

    /** Opens the binary archive `resourceName`, reads the index, and decodes all entry data. */
    public StringResources(String resourceName) {
        int totalDataBytes = 0;
        int currentOffset  = 0;

        resourcePath = resourceName;
        dataPosition = 0;
        input = new DataInputStream(getClass().getResourceAsStream(resourcePath));
        try {
            // Read entry count from header
            count = input.readUnsignedByte();
            // dataPosition counts header bytes: one for the count, then key length + 3 per entry
            // (1 length byte + 2 size bytes).
            dataPosition++;

            keys    = new String[count];
            offsets = new int[count];
            lengths = new int[count];

            for (int entry = 0; entry < count; entry++) {
                // Entry header = [byte keyLen][keyLen bytes XOR'd][u16 dataLen]
                byte[] tmpKey = new byte[input.readByte()];
                input.read(tmpKey);
                xorDecode(tmpKey);
                keys[entry]    = new String(tmpKey);
                // Offsets are cumulative: entry sizes 10 and 5 give offsets 0 and 10.
                offsets[entry] = currentOffset;
                lengths[entry] = input.readUnsignedShort();

                currentOffset  += lengths[entry];
                totalDataBytes += lengths[entry];
                dataPosition   += tmpKey.length + 3;
            }

            // Read the entire data blob and XOR-decode it in one shot
            data = new byte[totalDataBytes];
            // All entry data follows the index directly and is read in one call, then decoded in
            // place.
            input.readFully(data);
            xorDecode(data);
        } catch (IOException ex) {
        }
        closeInput();
    }

    /** Loads the image whose key matches {@code name} plus the suffix. */
    public static Image loadImage(String name) {
        // The lookup key is the name plus the fixed suffix.
        return instance.findImage(name + CodeUtil.decodeChars(suffix));
    }

    public static void open(String fileName) {
        instance = new StringResources(fileName);
    }

    /** Looks up {@code name} plus the suffix and decodes it as UTF-8 text, or returns null. */
    public static String getString(String name) {
        String s = instance.findString(name + CodeUtil.decodeChars(suffix));
        if(s != null)
            try {
                // Falls back to the platform charset if UTF-8 is unavailable.
                return new String(BackgroundWorker.base64Decode(s), "UTF-8");
            } catch(UnsupportedEncodingException unsupportedencodingexception) {
                return new String(BackgroundWorker.base64Decode(s));
            }
        else
            return null;
    }

    public static String getEntry(int id) {
        return (String) table.get(id + String.valueOf((char) loadChars[4]));
    }

    /** XOR-decodes `data` in-place using the 14-byte key. */
    private void xorDecode(byte[] data) {
        int length = data.length;
        // The key repeats every xorKeyLength bytes, starting from index 0 of each array.
        for (int i = 0; i < length; i++)
            data[i] ^= xorKey[i % xorKeyLength];
    }

    private void closeInput() {
        try {
            if (input != null)
                input.close();
        } catch (IOException ex) {
        }
    }

    /** Returns an Image for the entry whose key equals {@code key}, or null. */
    private Image findImage(String key) {
        for (int i = 0; i < count; i++) {
            // Linear search by exact key match; the first match wins.
            if (keys[i].compareTo(key) == 0)
                return Image.createImage(data, offsets[i], lengths[i]);
        }
        return null;
    }

    /** Returns the string value for {@code key}, or null if not found. */
    public String findString(String key) {
        for (int i = 0; i < count; i++) {
            if (keys[i].compareTo(key) == 0)
                return new String(data, offsets[i], lengths[i]);
        }
        return null;
    }
}
