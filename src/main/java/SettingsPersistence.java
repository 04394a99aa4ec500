/*
 * Keeps five public static settings and stores them in RMS as one binary record under storeKey:
 * three booleans, an int and a boolean, in that order. Defaults come from a constant table built
 * at class load. loadState accepts shorter records by reading level and flagE only when enough
 * bytes remain.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsPersistence {
    private static int guard;
    /**
     * Filled by initNumbers from initData, which initStrings must assign first; the static
     * initializer keeps that order.
     */
    private static int[] numbers;
    private static String storeKey;
    private static String initData;
    public static boolean enabled;
    public static boolean vibrateOn;
    public static boolean flagD;
    public static int level;
    public static boolean flagE;
    static {
        initStrings();
        initNumbers();
        // enabled tests numbers[0], while the next four defaults all come from numbers[2].
        enabled = numbers[0] != 0;
        vibrateOn = numbers[2] != 0;
        flagD = numbers[2] != 0;
        level = numbers[2];
        flagE = numbers[2] != 0;
    }
    private static void initStrings() {
        // never true; guard is compared with itself
        if (guard != guard) {
            int g = guard;
        }
        storeKey = decodeString(new byte[]{});
        initData = decodeString(new byte[]{});
    }
    // Packs every four chars of initData into one int.
    private static void initNumbers() {
        if (guard != guard) {
            int g = guard;
        }
        String data = initData;
        // Integer division drops trailing chars, so only whole groups of four become ints.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numbers[idx] = ((data.charAt(idx * 4) << 24)
                | (data.charAt(idx * 4 + 1) << 16)
                | (data.charAt(idx * 4 + 2) << 8)
                | data.charAt(idx * 4 + 3));
        }
    }
    public static void saveState() {
        if (guard != guard) {
            int g = guard;
        }
        // Any exception, including one from RMS.saveBytes, is swallowed, so a failed save is
        // silent; the write order must match loadState.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeBoolean(enabled);
            dos.writeBoolean(vibrateOn);
            dos.writeBoolean(flagD);
            dos.writeInt(level);
            dos.writeBoolean(flagE);
            dos.flush();
            RMS.saveBytes(storeKey, baos.toByteArray());
        } catch (Exception e) {
        }
    }
    public static void loadState() {
        if (guard != guard) {
            int g = guard;
        }
        byte[] data = RMS.loadBytes(storeKey);
        // With no record only enabled is reset; the other settings keep their current values.
        if (data == null) {
            enabled = numbers[0] != 0;
            return;
        }
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            enabled = dis.readBoolean();
            vibrateOn = dis.readBoolean();
            flagD = dis.readBoolean();
            // level is read only when at least numbers[1] bytes remain, so a record written
            // without it still loads.
            if (dis.available() >= numbers[1]) {
                level = dis.readInt();
            }
            // A stored true yields the low bit of numbers[0]; a stored false or a missing byte
            // yields the low bit of numbers[2].
            flagE = (dis.available() > 0) ? (dis.readBoolean() ? ((numbers[0] & 1) != 0) : ((numbers[2] & 1) != 0)) : ((numbers[2] & 1) != 0);
            dis.close();
        } catch (Exception e) {
            // Fields read before the failure keep their new values; only enabled is reset.
            enabled = numbers[0] != 0;
        }
    }
    // Decodes an obfuscated string; the last two bytes hold a checksum, and "" is returned if it does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int g = guard;
        }
        int dataLen = data.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < dataLen; i++) {
            // Same unmixing and 16-bit checksum as SettingsForm7.decodeString, so a mismatch
            // yields an empty string.
            decoded[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)
                ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int crc = 0;
        for (int j = 0; j < dataLen; j++) {
            crc = (crc * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
        if (crc != stored) return "";
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
