/*
 * Keeps one byte array per named RMS record store, always in record 1, with a single-byte layer on
 * top; every failure is swallowed rather than reported.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

// Plain record stores, one record each, named by their key (JewelSellerTask settings).
public final class RecordStorage {

    // null when the store is missing
    public static byte[] loadRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            // RMS numbers records from 1, so the first record ever added is the one read here.
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Failures such as a full store or null data are swallowed, so a caller cannot tell that a
     * save did not happen.
     */
    public static void saveRecord(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // The first save adds record 1; each later save overwrites that record in place.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    // 0 when the store is missing
    public static byte loadByte(String name) {
        byte[] data = loadRecord(name);
        // A stored {5, 9} gives 5, while an empty record gives 0, the same result as a missing
        // store, so a saved 0 cannot be told apart from no record.
        if (data == null || data.length == 0) {
            return 0;
        }
        return data[0];
    }

    public static void saveByte(String name, byte value) {
        saveRecord(name, new byte[] { value });
    }

    public static void deleteRecord(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }
}
