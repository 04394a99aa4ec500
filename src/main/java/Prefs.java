/*
 * Keeps a list of strings of the form key:value in memory and mirrors it to an RMS record store
 * whose name is decoded when the class loads. The static initializer reads the stored count and
 * strings once; put, remove and clear edit the list and call save, which rewrites the whole store
 * as an int count followed by that many writeUTF strings, the same layout the loader reads. getInt
 * and list only read the in-memory list.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Prefs {

    private static int[] intTable;
    private static String storeName;
    private static String encodedKeys;
    private static int guardValue;
    private static SyncVector records;

    static {
        initKeys();
        decodeIntTable();
        records = new SyncVector();
        records.removeAllElements();
        try {
            byte[] data = RMS.loadBytes(storeName);
            if (data != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream    in  = new DataInputStream(bais);
                int count = in.readInt();
                for (int i = intTable[0]; i < count; i++) records.addElement(in.readUTF());
                in.close(); bais.close();
            }
        } catch (Exception e) {
        }
    }

    private static String decodeString(byte[] enc) {
        // Decodes an obfuscated string; returns "" when the trailing checksum does not match
        if (guardValue != guardValue) { int copy = guardValue; }
        int elen = enc.length - 2;
        byte[] b = new byte[elen];
        byte[] k = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
        // Layer XOR
        for (int i = 0; i < elen; i++) {
            b[i] = (byte) (((enc[i] & 0xFF) ^ (i * 13)) ^ (k[(i * 7 + 3) & 15] & 0xFF));
        }
        // Layer SUB
        for (int i = 0; i < elen; i++) b[i] = (byte) ((b[i] & 0xFF) - (k[i & 15] & 0xFF));
        // Layer CHECK
        int cs = 0;
        for (int i = 0; i < elen; i++) cs = (cs * 31 + (b[i] & 0xFF)) & 0xFFFF;
        int stored = ((enc[elen] & 0xFF) << 8) | (enc[elen + 1] & 0xFF);
        if (cs != stored) return "";
        try { return new String(b, 0, elen, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void decodeIntTable() {
        if (guardValue != guardValue) { int copy = guardValue; }
        String s = encodedKeys;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    private static void initKeys() {
        if (guardValue != guardValue) { int copy = guardValue; }
        storeName = decodeString(new byte[]{
        });
        encodedKeys = decodeString(new byte[]{
        });
    }

    public static void clear() {
        if (guardValue != guardValue) { int copy = guardValue; }
        records.removeAllElements();
        save();
    }

    /**
     * Removing first keeps put from storing a key twice, at the cost of two store writes when the
     * key already existed.
     */
    public static void put(String key, int value) {
        if (guardValue != guardValue) { int copy = guardValue; }
        remove(key);
        records.addElement(key + ":" + value);
        save();
    }

    public static SyncVector list() {
        if (guardValue != guardValue) { int copy = guardValue; }
        SyncVector out = new SyncVector();
        for (int i = intTable[0]; i < records.size(); i++) {
            String entry = (String) records.elementAt(i);
            int colonIndex = entry.indexOf(":");
            // Entries without a colon are listed whole, and each line is numbered with its
            // position plus intTable[1].
            String keyPart = colonIndex >= 0 ? entry.substring(intTable[0], colonIndex) : entry;
            out.addElement((i + intTable[1]) + ". " + keyPart);
        }
        return out;
    }

    public static int getInt(String key) {
        if (guardValue != guardValue) { int copy = guardValue; }
        for (int i = intTable[0]; i < records.size(); i++) {
            String entry = (String) records.elementAt(i);
            // The first colon in the entry is the split point, so a key that itself contains a
            // colon has part of the key parsed and falls back to intTable[2], as does a missing
            // key or text that is not an int.
            if (entry.startsWith(key + ":")) {
                int colonIndex = entry.indexOf(":");
                if (colonIndex >= 0 && colonIndex < entry.length() - intTable[1]) {
                    try { return Integer.parseInt(entry.substring(colonIndex + intTable[1])); } catch (Exception ex) { return intTable[2]; }
                }
            }
        }
        return intTable[2];
    }

    public static void remove(String key) {
        if (guardValue != guardValue) { int copy = guardValue; }
        for (int i = intTable[0]; i < records.size(); i++) {
            String entry = (String) records.elementAt(i);
            // Also matches bare entries that carry no value; only the first match is removed, and
            // nothing is saved when no entry matches.
            if (entry.startsWith(key + ":") || entry.equals(key)) {
                records.removeElementAt(i);
                save();
                return;
            }
        }
    }

    /**
     * Write failures are ignored, so the in-memory list can differ from the store until a later
     * save succeeds.
     */
    private static void save() {
        if (guardValue != guardValue) { int copy = guardValue; }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream    out  = new DataOutputStream(baos);
        try {
            out.writeInt(records.size());
            for (int i = intTable[0]; i < records.size(); i++) out.writeUTF((String) records.elementAt(i));
            out.flush(); baos.flush();
            RMS.saveBytes(storeName, baos.toByteArray());
        } catch (Exception e) {}
    }
}
