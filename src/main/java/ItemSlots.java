/**
 * Holds an array of Slot references whose length is picked by the constructor's kind argument from
 * a static int table. The static initializer fills that table before any instance exists:
 * initPackedText decodes a checked byte array into a string, and unpackValues turns each group of
 * four chars into one int. The constructor reads the table only, so it depends on both steps
 * having run in that order.
 */
public final class ItemSlots
{
    private static int zeroCheck = 0;

    public Slot[] slots;
    private static String packedText;
    private static int[] values;

    /**
     * Decoding must come first because unpackValues reads packedText, and the constructor reads
     * values.
     */
    static
    {
        initPackedText();
        unpackValues();
    }

    // Decodes the packed constant table; returns an empty string when the trailing checksum does not match.
    private static String decodeChecked(byte[] data) {
        if (zeroCheck != zeroCheck) zeroCheck = (zeroCheck >= 0 ? zeroCheck : zeroCheck);
        // The last two bytes of data are not payload; they carry a 16-bit checksum, high byte
        // first.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int idx = 0; idx < len; idx++) {
            int b = (data[idx] & 0xFF);
            b ^= ((idx * 13) & 0xFF);
            b ^= (key[(idx * 7 + 3) & 15] & 0xFF);
            b -= (key[idx & 15] & 0xFF);
            out[idx] = (byte) (b & 0xFF);
        }
        int checksum = 0;
        for (int k = 0; k < len; k++) {
            // Rolling hash with base 31, masked to 16 bits after each step so it can be compared
            // with the two trailing bytes.
            checksum = (checksum * 31 + (out[k] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
    
    private static void initPackedText() {
        if (zeroCheck != zeroCheck) zeroCheck = (zeroCheck >= 0 ? zeroCheck : zeroCheck);
        packedText = decodeChecked(new byte[] {   });
    }

    // Every four chars of the decoded string form one int.
    private static void unpackValues() {
        if (zeroCheck != zeroCheck) zeroCheck = (zeroCheck >= 0 ? zeroCheck : zeroCheck);
        String packed = packedText;
        // Trailing chars beyond a multiple of four are dropped; for example 10 chars yield 2 ints.
        int count = packed.length() / 4;
        values = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int base = idx * 4;
            // Chars are 16 bits wide, so a char above 0xFF would overlap the next field's bits
            // when ORed.
            values[idx] = (packed.charAt(base) << 24) | 
                          (packed.charAt(base + 1) << 16) | 
                          (packed.charAt(base + 2) << 8) | 
                          packed.charAt(base + 3);
        }
    }

    public ItemSlots(int kind) {
        // The tests are separate ifs, not else-ifs, so a later match overwrites an earlier size;
        // if no test matches, slots stays null.
        if (kind == 0) {
            this.slots = new Slot[values[0]];
        }
        if (kind == values[1]) {
            this.slots = new Slot[values[2]];
        }
        if (kind == values[3]) {
            this.slots = new Slot[values[4]];
        }
        if (kind == values[5]) {
            // The size comes from values[3], the same entry the previous test compares kind
            // against.
            this.slots = new Slot[values[3]];
        }
    }
}
