/*
 * Reads an entry header: a type byte, then a signed 16-bit length. A value from a static int table
 * is used when the length cannot be read, and that table is parsed at class load from a
 * checksummed byte array.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class EntryReader {
    private static String ENCODED_STRINGS;
    private static int[] constants;

    static {
        // initConstants parses ENCODED_STRINGS, so it must run second.
        initEncodedStrings();
        initConstants();
    }

    private static void initEncodedStrings() {
        byte[] buf = new byte[6];
        buf[0] = (byte) 120;
        buf[1] = (byte) 95;
        buf[2] = (byte) 213;
        buf[3] = (byte) 207;
        buf[5] = (byte) 1;
        ENCODED_STRINGS = decodeString(buf);
    }

    /**
     * Unmasks every byte except the last two, which hold a big-endian checksum. It returns the
     * UTF-8 text only when a 16-bit base-31 hash of the unmasked bytes matches that checksum, and
     * an empty string otherwise.
     */
    private static String decodeString(byte[] raw) {
        int len = raw.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int v = (raw[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int maskIdx = (i * 7 + 3) & 0xF;
            v ^= (key[maskIdx] & 0xFF);
            v = (v - (key[i & 0xF] & 0xFF)) & 0xFF;
            buf[i] = (byte) v;
        }
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            // Example: unmasked bytes 1 then 2 give 1, then 1*31+2 = 33.
            checksum = checksum * 31 + (buf[j] & 0xFF);
            checksum &= 0xFFFF;
        }
        int check = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
        if (checksum != check)
            return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    } // end decodeString

    // Packs every four chars of the decoded data into one int.
    private static void initConstants() {
        String d = ENCODED_STRINGS;
        constants = new int[d.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            int j = i * 4;
            constants[i] = d.charAt(j) << 24 | d.charAt(j + 1) << 16 | d.charAt(j + 2) << 8 | d.charAt(j + 3);
        }
    }

    static EntryHeader readEntry(DataInputStream in) throws IOException {
        byte type = in.readByte();
        int dataLen = constants[0];
        try {
            // readShort is signed, so 0x8000 and above come back negative; any failure here keeps
            // the table default.
            dataLen = in.readShort();
        } catch (Exception e) {
        }
        return new EntryHeader(type, dataLen);
    } // end readEntry

} // end EntryReader
