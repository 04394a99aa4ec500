final class Margins {
    private static String encodedTable;
    private static int opaqueFlag;
    private static int[] constants;

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final boolean fixed;

    static {
        initStrings();
        initConstants();
    }

    private Margins(int left, int top, int right, int bottom, boolean fixed) {
        this.left = left & constants[0];
        this.top = top & constants[1];
        this.right = right & constants[2];
        this.bottom = bottom & constants[2];
        this.fixed = fixed;
    }
    // Decodes an embedded string literal; yields "" if the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }

        int len = encoded.length - 2;
        byte[] out = new byte[len];

        byte[] kbuf = {};

        for (int i = 0; i < len; i++) {
            int a = encoded[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = kbuf[(i * 7 + 3) & 0xF] & 0xFF;
            int d = kbuf[i & 0xF] & 0xFF;
            int t = a ^ b ^ c;
            out[i] = (byte) ((t - d) & 0xFF);
        }

        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (sum != stored) return "";

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the constant table: four chars form one int.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String s = encodedTable;
        int count = s.length() / 4;
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            out[i] = (s.charAt(idx) << 24)
                    | (s.charAt(idx + 1) << 16)
                    | (s.charAt(idx + 2) << 8)
                    | (s.charAt(idx + 3));
        }
        constants = out;
    }
    int getLeft() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return left;
    }
    static Margins ofStart(int size, int maxSize) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return create(size, constants[7], maxSize, constants[8]);
    }
    int getRight() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return right;
    }
    int getBottom() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return bottom;
    }

    static Margins ofVertical(int left, int top) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return create(left, constants[6], top, constants[3]);
    }

    static Margins ofAll(int left) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return new Margins(left, left, left, left, constants[3] != 0);
    }
    static Margins ofHorizontal(int left, int right) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return create(left, constants[5], right, constants[3]);
    }
    static Margins create(int left, int top, int right, int bottom) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return new Margins(left, top, right, bottom, constants[4] != 0);
    }
    int getTop() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return top;
    }
    static Margins ofEdges(int left, int top, int right) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return create(left, constants[7], top, right);
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        encodedTable = decodeString(new byte[] {});
    }
    boolean isFixed() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return fixed;
    }
}
