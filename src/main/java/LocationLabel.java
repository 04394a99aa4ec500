/**
 * Builds a display label for a position within a level by putting the index into the "#"
 * placeholder of the level name. The static block fills stringTable and then constantTable, and
 * every label method reads constantTable for type codes, divisors and range offsets, so that order
 * is required. getLabel uses a dotted decimal form for one level type. getDetailedLabel also
 * appends a "(low-index)" range for several groups of level numbers.
 */
public final class LocationLabel {
    private static int[] constantTable;
    public byte kind;
    public int index;
    public LevelInfo info;
    private static int guardFlag;
    private static String stringTable;

    static {
        initStrings();
        initConstants();
    }

    /**
     * Leaves info null, so info must be set before getLabel or getDetailedLabel is called.
     */
    public LocationLabel() {
    }

    public LocationLabel(int levelIndex, int index) {
        this.index = index;
        // Holds a reference to the shared entry in Game.levels, so levelIndex must be a valid
        // index into that array.
        this.info = Game.levels[levelIndex];
    }

    public final String getLabel() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        // Only type constantTable[0] gets the dotted form from formatLevel; every other type shows
        // the raw index.
        if (this.info.type == constantTable[0]) {
            return GameUtils.replaceAll(this.info.name, "#", formatLevel(this.index));
        }
        return GameUtils.replaceAll(this.info.name, "#", String.valueOf(this.index));
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        stringTable = decodeString(new byte[] { });
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        String s = stringTable;
        // Chars past the last full group of four are dropped.
        int count = s.length() / 4;
        constantTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Char codes are placed at bit offsets 24, 16, 8 and 0, so four codes up to 255 pack
            // into one int.
            constantTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Writing A for constantTable[1] and B for constantTable[2], if A were 100 and B 10, then 300
     * gives "3", 320 gives "3.2", 325 gives "3.25" and 305 gives "3.05".
     */
    private static String formatLevel(int value) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        if (value % constantTable[1] == 0) {
            return String.valueOf(value / constantTable[1]);
        }
        if (value % constantTable[2] == 0) {
            return (value / constantTable[1]) + "." + ((value % constantTable[1]) / constantTable[2]);
        }
        return (value / constantTable[1]) + "." + ((value % constantTable[1]) / constantTable[2]) + (value % constantTable[2]);
    }

    public final String getDetailedLabel() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        String result;
        // Each group of level numbers has its own offset, and its label shows the index plus the
        // range low-index, where low = index - offset + constantTable[3]; with offset 10 and
        // constantTable[3] of 1, index 30 gives "(21-30)".
        if (this.info.level == 0 || this.info.level == constantTable[3] || this.info.level == constantTable[4] || this.info.level == constantTable[5] || this.info.level == constantTable[6] || this.info.level == constantTable[7] || this.info.level == constantTable[8] || this.info.level == constantTable[9]) {
            // This offset reads constantTable[27], so the table needs at least 28 entries for this
            // branch.
            int low = this.index - constantTable[27] + constantTable[3];
            result = GameUtils.replaceAll(this.info.name, "#", String.valueOf(this.index)) + " (" + low + "-" + this.index + ")";
        } else if (this.info.level == constantTable[10] || this.info.level == constantTable[11] || this.info.level == constantTable[12] || this.info.level == constantTable[0] || this.info.level == constantTable[13]) {
            int low = this.index - constantTable[2] + constantTable[3];
            result = GameUtils.replaceAll(this.info.name, "#", String.valueOf(this.index)) + " (" + low + "-" + this.index + ")";
        } else if (this.info.level == constantTable[14] || this.info.level == constantTable[15] || this.info.level == constantTable[16] || this.info.level == constantTable[17] || this.info.level == constantTable[2] || this.info.level == constantTable[18] || this.info.level == constantTable[19] || this.info.level == constantTable[20] || this.info.level == constantTable[21] || this.info.level == constantTable[22] || this.info.level == constantTable[23] || this.info.level == constantTable[24] || this.info.level == constantTable[25]) {
            int low = this.index - constantTable[17] + constantTable[3];
            result = GameUtils.replaceAll(this.info.name, "#", String.valueOf(this.index)) + " (" + low + "-" + this.index + ")";
        } else if (this.info.level == constantTable[26]) {
            int low = this.index - constantTable[15] + constantTable[3];
            result = GameUtils.replaceAll(this.info.name, "#", String.valueOf(this.index)) + " (" + low + "-" + this.index + ")";
        } else if (this.info.type == constantTable[0]) {
            result = GameUtils.replaceAll(this.info.name, "#", formatLevel(this.index));
        } else {
            result = GameUtils.replaceAll(this.info.name, "#", String.valueOf(this.index));
        }
        return result;
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        // The payload is everything except the last two bytes, which carry a big-endian checksum.
        int resultLength = encoded.length - 2;
        byte[] decoded = new byte[resultLength];
        // 16-byte decoding key (placeholder)
        byte[] key = new byte[16];
        for (int index = 0; index < resultLength; ++index) {
            // Each byte is XORed with index*13 and with the key byte at (index*7+3) mod 16, then
            // the key byte at index mod 16 is subtracted, wrapping modulo 256.
            decoded[index] = (byte) ((((encoded[index] & 0xFF) ^ ((index * 13) & 0xFF) ^ (key[(index * 7 + 3) & 0x0F] & 0xFF)) - (key[index & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int pos = 0; pos < resultLength; ++pos) {
            // Rolling hash, checksum*31 plus each byte, cut to 16 bits before it is compared with
            // the trailing pair.
            checksum = ((checksum * 31) + (decoded[pos] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[resultLength] & 0xFF) << 8) | (encoded[resultLength + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            // This String constructor declares a checked encoding exception, which the catch turns
            // into an empty result.
            return new String(decoded, 0, resultLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
