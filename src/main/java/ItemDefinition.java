/**
 * Holds one item's type, stats, action list and weight, plus its name and description already
 * wrapped into arrays of lines: the name with the small font and the description with the large
 * font, both at the width stored in entry 0 of a static integer table. The class initializer first
 * decodes a checksummed byte string into the table's text, then packs each four characters of that
 * text into one int. The constructor reads the finished table, so it relies on class
 * initialization completing before any instance is built.
 */
public final class ItemDefinition {
    private static int opaque;
    private static int[] numbers;
    private static String numberTable;
    public String[] description;
    public int type;
    public short[] stats;
    public String[] name;
    public String[] actions;
    public short weight;
    static {
        // initNumbers parses the text that initStrings stores, so this order is required.
        initStrings();
        initNumbers();
    }
    public ItemDefinition(final short id, final byte type, final String nameText, final String descriptionText, final String[] actionList, final short[] statValues, final short weight) {
        this.type = type;
        this.name = BitmapFont.fontSmall.wrapLines(nameText, ItemDefinition.numbers[0]);
        this.description = BitmapFont.fontLarge.wrapLines(descriptionText, ItemDefinition.numbers[0]);
        this.actions = actionList;
        this.stats = statValues;
        this.weight = weight;
    }
    private static void initStrings() {
        if (opaque != opaque) {
            int opaque2 = ItemDefinition.opaque;
        }
        ItemDefinition.numberTable = decodeString(new byte[] {});
    }
    private static String decodeString(final byte[] array) {
        if (opaque != opaque) {
            int opaque2 = ItemDefinition.opaque;
        }
        final int length = array.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // The last two input bytes hold a big-endian 16-bit checksum of the decoded bytes; on a
        // mismatch the result is an empty string rather than garbled text.
        if (checksum != ((array[length] & 0xFF) << 8 | array[length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    private static void initNumbers() {
        if (opaque != opaque) {
            int opaque2 = ItemDefinition.opaque;
        }
        final String table = ItemDefinition.numberTable;
        final int count = table.length() / 4;
        ItemDefinition.numbers = new int[count];
        for (int i = 0; i < count; ++i) {
            // Characters are packed with the first one highest, so characters 0x00, 0x01, 0x02 and
            // 0x03 give 0x00010203.
            ItemDefinition.numbers[i] = (table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3));
        }
    }
}
