import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RMS {
    private static int firstRecordId(RecordStore store) throws Exception {
        if (store.getNumRecords() == 0)
            return 0;
        return store.enumerateRecords(null, null, false).nextRecordId();
    }

    public static byte[] loadBytes(String key) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, false);
            int id = firstRecordId(store);
            if (id == 0)
                return null;
            byte[] data = store.getRecord(id);
            return data == null ? new byte[0] : data;
        } catch (Exception e) {
            return null;
        } finally {
            close(store);
        }
    }

    public static void saveBytes(String key, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, true);
            int id = firstRecordId(store);
            if (id == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(id, data, 0, data.length);
        } catch (Exception e) {
        } finally {
            close(store);
        }
    }

    public static String loadString(String key) {
        byte[] data = loadBytes(key);
        if (data == null)
            return null;
        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return new String(data);
        }
    }

    public static void saveString(String key, String value) {
        try {
            saveBytes(key, value.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }

    public static int loadInt(String key) {
        byte[] data = loadBytes(key);
        if (data == null || data.length < 4)
            return -1;
        try {
            return new DataInputStream(new ByteArrayInputStream(data)).readInt();
        } catch (Exception e) {
            return -1;
        }
    }

    public static void saveInt(String key, int value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(value);
            out.flush();
            saveBytes(key, bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    public static void delete(String key) {
        try {
            RecordStore.deleteRecordStore(key);
        } catch (Exception e) {
        }
    }

    public static void clearAll() {
        String[] stores = RecordStore.listRecordStores();
        if (stores == null)
            return;
        for (int i = 0; i < stores.length; i++) {
            delete(stores[i]);
        }
    }

    public static void commit() {
    }

    private static void close(RecordStore store) {
        if (store != null)
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
    }
}
