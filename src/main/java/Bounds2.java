/**
 * Holds a rectangle's minimum and maximum coordinates plus a row and column position, all in
 * public fields that callers read and write directly. A static initializer first decodes
 * encodedText and then fills keyTable from it, before any instance exists. That order lets the
 * maxY field initializer and the no-argument constructor read keyTable[0]. The default constructor
 * puts that same first table value into column and row. The two-argument constructor takes column
 * from x and row from y and leaves the bounds at their defaults.
 */
public final class Bounds2 {

    public int maxX;
    private static String encodedText;
    public int minX;
    public int maxY = keyTable[0];
    public int row;
    public int minY;
    public int column;
    private static int[] keyTable;
    private static int guard;

    static {
        // initEncodedText must run first, because initKeyTable reads encodedText and would find it
        // null otherwise.
        initEncodedText();
        initKeyTable();
    }

    public Bounds2() {
        column = keyTable[0];
        row = keyTable[0];
    }

    public Bounds2(int x, int y) {
        column = x;
        row = y;
    }

    // Packs every four characters of the decoded text into one int.
    private static void initKeyTable() {
        if (guard != guard) {
            int value = guard;
        }
        String text = encodedText;
        // Integer division drops any trailing one to three characters that do not fill a whole
        // int, and an empty text gives an empty table.
        keyTable = new int[(text.length() / 4)];
        for (int i = 0; i < keyTable.length; i++) {
            // Each character is shifted by whole byte positions, so characters below 256 never
            // overlap; for example the characters 0, 0, 1, 2 give 258.
            keyTable[i] = (text.charAt(i * 4) << 24) | (text.charAt((i * 4) + 1) << 16) | (text.charAt((i * 4) + 2) << 8) | text.charAt((i * 4) + 3);
        }
    }

    private static void initEncodedText() {
        if (guard != guard) {
            int value = guard;
        }
        byte[] data = new byte[6];
        data[0] = -46;
        data[1] = -96;
        data[2] = 18;
        data[3] = -52;
        encodedText = decodeString(data);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] in) {
        if (guard != guard) {
            int value = guard;
        }
        // The final two input bytes hold the checksum, so only the bytes before them are payload.
        int len = in.length - 2;
        byte[] dst = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            dst[i] = (byte) ((((in[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255));
        }
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            // A rolling hash: multiply by 31, add the unsigned byte and keep the low 16 bits; the
            // bytes 1 and 2 give 1 and then 33.
            checksum = (((checksum * 31) + (dst[j] & 255)) & 65535) & 65535;
        }
        // The expected checksum is read big-endian from the two trailing bytes. A mismatch returns
        // an empty string, which leaves keyTable with no entries.
        if (checksum != (((in[len] & 255) << 8) | (in[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(dst, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
