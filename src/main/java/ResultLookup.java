/**
 * Maps four integers to one of three table values through chooseState; the table is unpacked at
 * class load from a decoded string, four chars per int.
 */
final class ResultLookup {
    private static int[] table;
    private static String encodedText;
    private static int m;

    static {
        // initStrings runs first because loadTable reads the encodedText that it sets.
        initStrings();
        loadTable();
    }

    private static void initStrings() {
        encodedText = decodeString(new byte[]{});
    }

    private static void loadTable() {
        String encoded = encodedText;
        // Each int takes four consecutive chars with the first in the top byte, so chars 0, 0, 1,
        // 2 give 258; leftover chars are ignored.
        int count = encoded.length() / 4;
        table = new int[count];

        for (int i = 0; i < count; ++i) {
            int base = i * 4;
            int b1 = encoded.charAt(base);
            int b2 = encoded.charAt(base + 1);
            int b3 = encoded.charAt(base + 2);
            int b4 = encoded.charAt(base + 3);
            int value = (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
            table[i] = value;
        }
    }

    static int chooseState(int value, int left, int right, int other) {
        if (m != m) {
            int n = m;
        }

        // Checks run in order, so a negative value or equal left and right wins even when other
        // equals value: value 5, left 2, right 2, other 5 returns table[0].
        if (value < 0 || left == right) {
            return table[0];
        } else if (other == value) {
            return table[1];
        } else {
            return table[2];
        }
    }

    /**
     * Applies a per-byte XOR and subtraction, then compares a 16-bit checksum with the last two
     * bytes and returns an empty string on a mismatch.
     */
    private static String decodeString(byte[] data) {
        int k = 0;
        int length = data.length;
        byte[] out = new byte[length - 2];

        byte[] key = new byte[]{};
        int mask = k + 13;
        int offset = k + 3;

        for (int i = 0; i < out.length; ++i) {
            int b = data[i] & 255;
            int m1 = (i * mask) & 255;
            int k1 = key[(offset + i * 7) & 15] & 255;
            int k2 = key[i & 15] & 255;
            int decoded = (b ^ m1 ^ k1) - k2;
            out[i] = (byte) decoded;
        }

        int checksum = 0;

        for (int i = 0; i < out.length; ++i) {
            checksum = (checksum * 31 + (out[i] & 255)) & 0xFFFF;
        }

        int expectedHigh = checksum >> 8;
        int expectedLow = checksum & 255;
        int actualHigh = data[out.length] & 255;
        int actualLow = data[out.length + 1] & 255;
        boolean isValid = (expectedHigh == actualHigh && expectedLow == actualLow);

        if (!isValid) return "";

        try {
            return new String(out, 0, out.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
