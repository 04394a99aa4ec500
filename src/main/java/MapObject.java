/**
 * Holds a placed map object: its type id, its item template from ItemRegistry, a fixed origin, a
 * current position and shifted offsets from that origin. The static block fills stringTable before
 * constantTable, because instance creation reads constantTable in the inFocus initializer and in
 * both constructors. setPosition moves the object and recomputes both offsets against the origin.
 * PacketHandler2 calls it when a packet names this object's typeId.
 */
public final class MapObject {
    private static String stringTable;
    public byte direction;
    private static int[] constantTable;
    public int posY;
    public int originX;
    private static int guardFlag;
    /**
     * Starts as true only when constantTable[0] is non-zero; PacketHandler2 later sets it from
     * constantTable[2].
     */
    public boolean inFocus = constantTable[0] != 0;
    public long lastTick = 0L;
    public int typeId;
    public TimedImage state;
    public ItemTemplate itemInfo;
    public int offsetY;
    public int originY;
    public int offsetX;
    public int posX;
    public boolean removed;
    public int action;

    static {
        initStrings();
        initConstants();
    }

    /**
     * refX only feeds offsetX. posX starts at originX, while posY is set apart from originY, so
     * position and origin can differ vertically.
     */
    public MapObject(short typeId, short templateId, int refX, int originY, int originX, int posY) {
        this.typeId = typeId;
        this.itemInfo = ItemRegistry.getTemplate(templateId);
        this.originX = originX;
        this.originY = originY;
        this.posX = originX;
        this.posY = posY;
        // An arithmetic right shift rounds toward negative infinity: with a shift of 4, a
        // difference of -20 gives -2.
        this.offsetX = (originX - refX) >> constantTable[1];
        this.offsetY = constantTable[2];
    }

    /**
     * The object starts at its origin with both offsets left at zero; only direction is set.
     */
    public MapObject(short typeId, short templateId, int posX, int posY) {
        this.typeId = typeId;
        this.itemInfo = ItemRegistry.getTemplate(templateId);
        this.originX = posX;
        this.posX = posX;
        this.originY = posY;
        this.posY = posY;
        this.direction = (byte) constantTable[3];
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        // The last two input bytes form the expected checksum and are excluded from the payload.
        int resultLength = encoded.length - 2;
        byte[] decoded = new byte[resultLength];
        byte[] key = new byte[] { };
        for (int index = 0; index < resultLength; ++index) {
            // Each byte is XORed with index*13 and a key byte, then has another key byte
            // subtracted, modulo 256.
            decoded[index] = (byte) ((((encoded[index] & 0xFF) ^ ((index * 13) & 0xFF) ^ (key[(index * 7 + 3) & 0x0F] & 0xFF)) - (key[index & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int pos = 0; pos < resultLength; ++pos) {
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
            constantTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public final void setPosition(int posX, int posY) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        this.posX = posX;
        this.posY = posY;
        // Offsets are measured from the fixed origin rather than the previous position, using the
        // same shift as the first constructor.
        this.offsetX = (posX - this.originX) >> constantTable[1];
        this.offsetY = (posY - this.originY) >> constantTable[1];
        // Direction takes the same table entry that serves as the shift amount above.
        this.direction = (byte) constantTable[1];
    }
}
