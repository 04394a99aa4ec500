/**
 * Stores width, height and depth as shorts, with an offset byte and a flag. The constructor
 * narrows each int argument with a short cast, so 70000 is stored as 4464. offset starts at the
 * first keyTable entry cast to a byte. That requires the static initializer to decode encodedText
 * and build keyTable before any instance is created.
 */
public final class Vector3 {

    public byte flag;
    private static String encodedText;
    private static int[] keyTable;
    public short width;
    /**
     * The byte cast keeps only the low 8 bits, so 300 would become 44.
     */
    public byte offset = (byte) keyTable[0];
    public short depth;
    private static int guard;
    public short height;

    static {
        // This order matters because initKeyTable reads the encodedText set here.
        initEncodedText();
        initKeyTable();
    }

    public Vector3(int w, int h, int d) {

        depth = (short) d;
        width = (short) w;
        height = (short) h;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        // The last two bytes are the expected checksum, read big-endian below.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with i*13 and a key byte, then has a second key byte subtracted,
            // wrapping into the byte range.
            decoded[i] = (byte) ((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255));
        }
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            checksum = (((checksum * 31) + (decoded[j] & 255)) & 65535) & 65535;
        }
        // On a mismatch the method returns an empty string, and keyTable is then left empty.
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedText() {
        if (guard != guard) {
            int value = guard;
        }
        // The array holds four payload bytes followed by two checksum bytes.
        byte[] data = new byte[6];
        data[0] = -40;
        data[1] = -65;
        data[2] = 47;
        data[3] = -127;

        encodedText = decodeString(data);
    }

    // Packs every four characters of the decoded text into one int.
    private static void initKeyTable() {
        if (guard != guard) {
            int value = guard;
        }
        String text = encodedText;
        // Any leftover characters short of a full group of four are ignored.
        keyTable = new int[(text.length() / 4)];
        for (int i = 0; i < keyTable.length; i++) {
            keyTable[i] = (text.charAt(i * 4) << 24) | (text.charAt((i * 4) + 1) << 16) | (text.charAt((i * 4) + 2) << 8) | text.charAt((i * 4) + 3);
        }
    }
}
