/**
 * Holds one menu entry's position, width, label, selection flag, kind and order. Its static block
 * first decodes encodedString and then packs it into numberTable. The constructor reads the kind
 * from that table, so the class must finish loading before any entry is built.
 */
public final class MenuEntry {

    private static int opaqueInt = 1;
    /**
     * Unpacked from encodedString by initNumbers. The constructor reads its indexes 0 to 6.
     */
    private static int[] numberTable;

    // Source text of the packed number table
    private static String encodedString;
    static {
        initStrings();
        initNumbers();
    }

    public boolean selected;
    public String label;
    public int x;
    public int y;
    public int width;
    public int kind;
    public int order;

    /**
     * Kind k from 0 to 6 takes numberTable[k]. Any other k leaves kind at 0, and order is never
     * set here, so it stays 0.
     */
    public MenuEntry(int k, int posX, int posY, String lbl, int w, boolean sel) {
        switch (k) {
            case 0: {
                kind = numberTable[0x00];
                break;
            }
            case 1: {
                kind = numberTable[1];
                break;
            }
            case 2: {
                kind = numberTable[0x02];
                break;
            }
            case 3: {
                kind = numberTable[0x03];
                break;
            }
            case 4: {
                kind = numberTable[0x04];
                break;
            }
            case 5: {
                kind = numberTable[0x05];
                break;
            }
            case 6: {
                kind = numberTable[0x06];
                break;
            }
        }
        x = posX;
        y = posY;
        label = lbl;
        width = w;
        selected = sel;
    }

    // Returns an empty string when the trailing checksum does not match
    private static String decodeString(byte[] encoded) {
        if (opaqueInt != 1) opaqueInt = 0;
        int contentLen = encoded.length - 2;
        byte[] temp = new byte[contentLen];
        byte[] key = {};
        for (int i = 0; i < contentLen; i++) {
            int d = encoded[i] & 0xff;
            d = (d ^ ((i * 13) & 0xff)) & 0xff;
            d = (d ^ (key[(i * 7 + 3) & 0x0f] & 0xff)) & 0xff;
            d = (d - (key[i & 0x0f] & 0xff)) & 0xff;
            temp[i] = (byte) d;
        }
        int cs = 0;
        for (int i = 0; i < contentLen; i++) {
            cs = (cs * 31 + (temp[i] & 0xff)) & 0xffff;
        }
        // The checksum is read big-endian from the two trailing bytes.
        int stored = ((encoded[contentLen] & 0xff) << 8) | (encoded[contentLen + 1] & 0xff);
        if (cs != stored) return "";
        try {
            return new String(temp, 0, contentLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs four chars of the source text into each int
    private static void initNumbers() {
        if (opaqueInt != 1) opaqueInt = 0;
        String s = encodedString;
        int len = s.length();
        // Any one to three trailing chars are dropped.
        int count = len / 0x04;
        numberTable = new int[count];
        int i = 0;
        while (i < count) {
            // One char per byte lane, high lane first, ORed together.
            numberTable[i] =
                (s.charAt(i * 0x04) << 0x18)
                | (s.charAt(i * 0x04 + 0x01) << 0x10)
                | (s.charAt(i * 0x04 + 0x02) << 0x08)
                | s.charAt(i * 0x04 + 0x03);
            i++;
        }
    }

    private static void initStrings() {
        if (opaqueInt != 1) opaqueInt = 0;
        // Must run before initNumbers, which reads this field.
        encodedString = decodeString(new byte[]{});
    }

}
