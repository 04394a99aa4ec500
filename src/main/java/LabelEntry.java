/**
 * Produces display text for a timed label by putting its millisecond value into a LabelFormat
 * template, then caches the result. The format's kind decides whether the time appears as whole
 * milliseconds or as seconds with a fraction. The kinds that select seconds are the first three
 * values of a table decoded from a byte array when the class loads.
 */
public final class LabelEntry {
    public LabelFormat info;
    public int timeMs;
    private static int opaqueFlag;
    private String cachedText;
    private static String stringTable;
    private static int[] numberTable;

    static {
        // initStatics must run before initNumberTable, which reads the decoded stringTable.
        initStatics();
        initNumberTable();
    }
    
    // decodes an obfuscated string; the last two bytes hold a checksum, "" when it does not match
    private static String decodeString(final byte[] array) {
        if (LabelEntry.opaqueFlag != LabelEntry.opaqueFlag) {
            final int n = LabelEntry.opaqueFlag;
        }
        final int n2 = array.length - 2;
        final byte[] array2 = new byte[n2];
        final byte[] array3 = {};
        for (int i = 0; i < n2; ++i) {
            array2[i] = (byte)((array[i] & 0xff ^ i * 13 & 0xff ^ (array3[i * 7 + 3 & 0xF] & 0xff)) - (array3[i & 0xF] & 0xff) & 0xff);
        }
        int n3 = 0;
        for (int j = 0; j < n2; ++j) {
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
    
    // packs every four chars of the decoded string into one int
    private static void initNumberTable() {
        if (LabelEntry.opaqueFlag != LabelEntry.opaqueFlag) {
            final int n = LabelEntry.opaqueFlag;
        }
        final String stringTable = LabelEntry.stringTable;
        LabelEntry.numberTable = new int[stringTable.length() / 4];
        for (int i = 0; i < LabelEntry.numberTable.length; ++i) {
            LabelEntry.numberTable[i] = (stringTable.charAt(i * 4) << 24 | stringTable.charAt(i * 4 + 1) << 16 | stringTable.charAt(i * 4 + 2) << 8 | stringTable.charAt(i * 4 + 3));
        }
    }
    
    public final String getLabel() {
        if (LabelEntry.opaqueFlag != LabelEntry.opaqueFlag) {
            final int n = LabelEntry.opaqueFlag;
        }
        // The text is built only once, so later changes to timeMs or info do not show up in what
        // getLabel returns; info must be non-null on the first call.
        if (this.cachedText == null) {
            if (this.info.kind != LabelEntry.numberTable[0] && this.info.kind != LabelEntry.numberTable[1] && this.info.kind != LabelEntry.numberTable[2]) {
                // Example: timeMs 1500 passes "1500" as the replacement for "#".
                this.cachedText = GameUtils.replaceAll(this.info.format, "#", String.valueOf(this.timeMs));
            }
            else {
                // Float division: timeMs 1500 becomes 1.5f and is passed as "1.5"; timeMs 2000
                // gives "2.0".
                final float n2 = this.timeMs / 1000.0f;
                this.cachedText = GameUtils.replaceAll(this.info.format, "#", String.valueOf(n2));
            }
        }
        return this.cachedText;
    }
    
    private static void initStatics() {
        if (LabelEntry.opaqueFlag != LabelEntry.opaqueFlag) {
            final int n = LabelEntry.opaqueFlag;
        }
        LabelEntry.stringTable = decodeString(new byte[] { 70, 0, 94, 29, -48, 3, 6, -99, 25, -23, 87, -118, -62, -60 });
    }
}
