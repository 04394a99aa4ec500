/**
 * Describes one item kind and builds a display name that appends the id to the given name. On
 * class load the static block fills stringTable first and then unpacks it into constantTable; the
 * order matters because initConstants reads stringTable. isBasicTier and isSpecialTier both read
 * constantTable, for their tier bounds and for the boolean they return.
 */
public final class ItemTemplate {
    private static int[] constantTable;
    public byte rarity;
    public byte tier;
    public boolean stackable;
    public String description;
    public short price;
    public short weight;
    public String displayName;
    private static String stringTable;
    public byte subtype;
    private static int guardFlag;
    public short itemId;
    public int level;
    public boolean marked;

    static {
        initStrings();
        initConstants();
    }

    public ItemTemplate(short itemId, byte tier, byte subtype, String name, String description, byte rarity, short price, short weight, boolean stackable) {
        this.itemId = itemId;
        this.tier = tier;
        this.subtype = subtype;
        // With name "Sword" and id 12, the display name becomes "Sword (12)".
        this.displayName = name + " (" + this.itemId + ")";
        this.description = description;
        this.rarity = rarity;
        this.price = price;
        this.weight = weight;
        this.stackable = stackable;
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        String s = stringTable;
        // Chars past the last full group of four are ignored, so a 10-char string yields two
        // values.
        int count = s.length() / 4;
        constantTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Char codes up to 255 each fill one byte, most significant first; codes 1, 2, 3, 4
            // give 0x01020304.
            constantTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public final boolean isSpecialTier() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        // Tiers inside the inclusive range constantTable[3] to constantTable[4] return the flag in
        // constantTable[1], and any other tier returns constantTable[2].
        if (this.tier >= constantTable[3] && this.tier <= constantTable[4]) {
            return constantTable[1] != 0;
        }
        return constantTable[2] != 0;
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        // The last two input bytes hold a big-endian 16-bit checksum, so the payload is two bytes
        // shorter than the input.
        int resultLength = encoded.length - 2;
        byte[] decoded = new byte[resultLength];
        byte[] key = new byte[] { };
        for (int index = 0; index < resultLength; ++index) {
            decoded[index] = (byte) ((((encoded[index] & 0xFF) ^ ((index * 13) & 0xFF) ^ (key[(index * 7 + 3) & 0x0F] & 0xFF)) - (key[index & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int pos = 0; pos < resultLength; ++pos) {
            // Rolling hash kept to 16 bits: payload bytes 1 then 2 give 31*1 + 2 = 33.
            checksum = ((checksum * 31) + (decoded[pos] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[resultLength] & 0xFF) << 8) | (encoded[resultLength + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, resultLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final boolean isBasicTier() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        // Tiers from 0 up to constantTable[0] inclusive take constantTable[1]; tier is a signed
        // byte, so negative tiers fall to constantTable[2].
        if (this.tier >= 0 && this.tier <= constantTable[0]) {
            return constantTable[1] != 0;
        }
        return constantTable[2] != 0;
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        stringTable = decodeString(new byte[] { });
    }
}
