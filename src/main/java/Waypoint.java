public final class Waypoint {
    public String name;
    public boolean enabled;
    public short column;
    public short row;
    private static String intTableSource;
    private static int[] intTable;
    private static int opaqueFlag;

    public Waypoint(String name, short x, short y) {
        this.enabled = Waypoint.intTable[0] != 0;
        this.column = x;
        row = y;
        this.name = name;
    }

    // Packs every four characters of the source string into one int.
    private static void loadIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String s = intTableSource;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeBytes(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        byte[] keyStream = {};
        int len = data.length - 2;
        byte[] chars = new byte[len];
        for (int i = 0; i < len; i++) {
            int dataByte = (data[i] & 0xff) ^ ((i * 13) & 0xff);
            int keyByte = keyStream[((i * 7 + 3) & 0x0f)] & 0xff;
            int xored = dataByte ^ keyByte;
            xored -= keyStream[i & 0x0f] & 0xff;
            chars[i] = (byte) xored;
        }
        int checkHash = 0;
        for (int i = 0; i < len; i++) {
            checkHash = ((checkHash * 31) + (chars[i] & 0xff)) & 0xffff;
        }
        int expectedHash = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (checkHash != expectedHash) {
            return "";
        }
        try {
            return new String(chars, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initTables() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        intTableSource = decodeBytes(new byte[]{
                85, 127, -91, -25, 0, 0,
        });
    }

    static {
        initTables();
        loadIntTable();
    }
}
