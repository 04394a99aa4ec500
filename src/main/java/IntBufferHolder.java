/**
 * Holds a public int array whose length is the first value of a table decoded once when the class
 * loads. Each new instance gets its own zero-filled array of that length.
 */
public final class IntBufferHolder {
    public int[] buffer;
    private static int opaqueFlag;
    private static String stringTable;
    private static int[] numberTable;

    static {
        // initStatics fills stringTable before initNumberTable reads it.
        initStatics();
        initNumberTable();
    }
    
    // decodes an obfuscated string; the last two bytes hold a checksum, "" when it does not match
    private static String decodeString(final byte[] array) {
        if (IntBufferHolder.opaqueFlag != IntBufferHolder.opaqueFlag) {
            final int n = IntBufferHolder.opaqueFlag;
        }
        final int n2 = array.length - 2;
        final byte[] array2 = new byte[n2];
        final byte[] array3 = {};
        for (int i = 0; i < n2; ++i) {
            // Each payload byte is XORed with the low eight bits of i*13 and with key entry
            // (i*7+3)&15, then key entry i&15 is subtracted, and only the low eight bits are kept.
            array2[i] = (byte)((array[i] & 0xff ^ i * 13 & 0xff ^ (array3[i * 7 + 3 & 0xF] & 0xff)) - (array3[i & 0xF] & 0xff) & 0xff);
        }
        int n3 = 0;
        for (int j = 0; j < n2; ++j) {
            // Rolling hash over the decoded bytes: multiply by 31, add the byte, keep the low 16
            // bits.
            n3 = n3 * 31 + (array2[j] & 0xff) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the two trailing bytes.
        if (n3 != ((array[n2] & 0xff) << 8 | (array[n2 + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(array2, 0, n2, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    public IntBufferHolder() {
        this.buffer = new int[IntBufferHolder.numberTable[0]];
    }
    
    // packs every four chars of the decoded string into one int
    private static void initNumberTable() {
        if (IntBufferHolder.opaqueFlag != IntBufferHolder.opaqueFlag) {
            final int n = IntBufferHolder.opaqueFlag;
        }
        final String stringTable = IntBufferHolder.stringTable;
        IntBufferHolder.numberTable = new int[stringTable.length() / 4];
        for (int i = 0; i < IntBufferHolder.numberTable.length; ++i) {
            IntBufferHolder.numberTable[i] = (stringTable.charAt(i * 4) << 24 | stringTable.charAt(i * 4 + 1) << 16 | stringTable.charAt(i * 4 + 2) << 8 | stringTable.charAt(i * 4 + 3));
        }
    }
    
    private static void initStatics() {
        if (IntBufferHolder.opaqueFlag != IntBufferHolder.opaqueFlag) {
            final int n = IntBufferHolder.opaqueFlag;
        }
        IntBufferHolder.stringTable = decodeString(new byte[] { 19, 22, -96, 51, 0, 3 });
    }
}
