/**
 * Keeps a fixed array of names that is built when the class loads, and hands out copies of it. The
 * static block decodes two strings and packs the second into integers. It then sizes the array by
 * the second integer and stores the first string at the slots given by the first, third and fourth
 * integers; every other slot stays null.
 */
public final class NameTable {
    private static final String[] names;
    private static int opaqueFlag;
    private static String defaultEntry;
    private static String numberSource;
    private static int[] numberTable;

    static {
        initStatics();
        initNumberTable();
        // names is final, so it can only be assigned here, after both init steps have produced
        // numberTable and defaultEntry.
        String[] table = new String[NameTable.numberTable[1]];
        table[NameTable.numberTable[0]] = NameTable.defaultEntry;
        table[NameTable.numberTable[2]] = NameTable.defaultEntry;
        table[NameTable.numberTable[3]] = NameTable.defaultEntry;
        names = table;
    }
    
    private static void initStatics() {
        if (NameTable.opaqueFlag != NameTable.opaqueFlag) {
            final int n = NameTable.opaqueFlag;
        }
        NameTable.defaultEntry = decodeString(new byte[0]);
        NameTable.numberSource = decodeString(new byte[0]);
    }
    
    // packs every four chars of the decoded string into one int
    private static void initNumberTable() {
        if (NameTable.opaqueFlag != NameTable.opaqueFlag) {
            final int n = NameTable.opaqueFlag;
        }
        final String numberSource = NameTable.numberSource;
        NameTable.numberTable = new int[numberSource.length() / 4];
        for (int i = 0; i < NameTable.numberTable.length; ++i) {
            NameTable.numberTable[i] = (numberSource.charAt(i * 4) << 24 | numberSource.charAt(i * 4 + 1) << 16 | numberSource.charAt(i * 4 + 2) << 8 | numberSource.charAt(i * 4 + 3));
        }
    }
    
    // decodes an obfuscated string; the last two bytes hold a checksum, "" when it does not match
    private static String decodeString(final byte[] array) {
        if (NameTable.opaqueFlag != NameTable.opaqueFlag) {
            final int n = NameTable.opaqueFlag;
        }
        final int n2 = array.length - 2;
        final byte[] array2 = new byte[n2];
        // string decoding key
        final byte[] array3 = new byte[16];
        for (int i = 0; i < n2; ++i) {
            array2[i] = (byte)((array[i] & 0xff ^ i * 13 & 0xff ^ (array3[i * 7 + 3 & 0xF] & 0xff)) - (array3[i & 0xF] & 0xff) & 0xff);
        }
        int n3 = 0;
        for (int j = 0; j < n2; ++j) {
            // Example: decoded bytes 65 and 66 give 65, then 65*31+66 = 2081, so the trailing
            // bytes must be 0x08 and 0x21 for the string to be returned.
            n3 = n3 * 31 + (array2[j] & 0xff) & 0xFFFF;
        }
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
    
    public static String[] copyNames() {
        if (NameTable.opaqueFlag != NameTable.opaqueFlag) {
            final int n = NameTable.opaqueFlag;
        }
        // The result is a fresh array, so writing to it leaves the shared names array unchanged;
        // both copy offsets are numberTable[0].
        final String[] array = new String[NameTable.names.length];
        System.arraycopy(NameTable.names, NameTable.numberTable[0], array, NameTable.numberTable[0], NameTable.names.length);
        return array;
    }
}
