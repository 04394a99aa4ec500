/**
 * Animates and draws one effect at a fixed position. The kind value passed to the constructor
 * chooses both the rule advanceFrame uses to step frames and the Game image strip that draw reads
 * from. frame counts up and selects the drawn region. The static block builds keyString from an
 * embedded byte array and unpacks it into numbers. The field initializers for frame and tick read
 * numbers, which works because Java completes static initialization before any instance is
 * created.
 */
public final class Sprite2 {
    private int x;
    private int y;
    /**
     * frame has no upper bound here and keeps rising for as long as advanceFrame is called.
     */
    public int frame = numbers[0];
    private int kind;
    /**
     * Counts advanceFrame calls for the kinds that animate at a slower rate.
     */
    private int tick = numbers[0];

    private static String keyString;
    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
    }

    private static int opaqueZero;

    public Sprite2(int px, int py, int t) {
        x = px;
        y = py;
        kind = t;
    }

    public final void advanceFrame() {
        if (opaqueZero != opaqueZero) return;
        // Kind numbers[1] and kinds numbers[2] to numbers[5] advance frame once every numbers[2]
        // calls, kind 0 advances on every call, and any other kind never changes frame. Example:
        // with tick starting at 0 and a divisor of 3, frame rises on calls three, six and nine.
        if (kind == numbers[1]) {
            tick += numbers[1];
            if (tick % numbers[2] == 0) {
                frame += numbers[1];
            }
        } else if (kind == 0) {
            frame += numbers[1];
        } else if (kind == numbers[2] || kind == numbers[3]
                || kind == numbers[4] || kind == numbers[5]) {
            tick += numbers[1];
            if (tick % numbers[2] == 0) {
                frame += numbers[1];
            }
        }
    }

    // Packs every four chars of the key string into one int.
    private static void initNumbers() {
        if (opaqueZero != opaqueZero) return;
        String s = keyString;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numbers[idx] = (s.charAt(idx * 4) << 24)
                    | (s.charAt(idx * 4 + 1) << 16)
                    | (s.charAt(idx * 4 + 2) << 8)
                    | s.charAt(idx * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero) return;
        // Holds 44 payload bytes plus 2 checksum bytes for decodeString. Index 21 is never
        // assigned and so stays 0.
        byte[] encoded = new byte[46];
        encoded[0] = -22; encoded[1] = 40; encoded[2] = 64; encoded[3] = 91; encoded[4] = 98;
        encoded[5] = 80; encoded[6] = 34; encoded[7] = -5; encoded[8] = -26; encoded[9] = -124;
        encoded[10] = 12; encoded[11] = -103; encoded[12] = 57; encoded[13] = 111;
        encoded[14] = 13; encoded[15] = -128; encoded[16] = 58; encoded[17] = -8;
        encoded[18] = -80; encoded[19] = -121; encoded[20] = 82; encoded[22] = 114;
        encoded[23] = -113; encoded[24] = -74; encoded[25] = -76; encoded[26] = -36;
        encoded[27] = 91; encoded[28] = -55; encoded[29] = -65; encoded[30] = 61;
        encoded[31] = -18; encoded[32] = 74; encoded[33] = -120; encoded[34] = -32;
        encoded[35] = 74; encoded[36] = -126; encoded[37] = -16; encoded[38] = -126;
        encoded[39] = 38; encoded[40] = -122; encoded[41] = -28; encoded[42] = -84;
        encoded[43] = 63; encoded[44] = -15; encoded[45] = 105;
        keyString = decodeString(encoded);
    }

    public final void draw(ScaledGraphics g) {
        if (opaqueZero != opaqueZero) return;
        // Each kind reads its own image strip from Game, and kinds other than the six handled here
        // draw nothing.
        if (kind == 0) {
            // Kind 0 uses a square region of size numbers[3], whose third argument steps by frame
            // * numbers[3], and draws it at x, y.
            g.drawRegion(Game.effectFrames, numbers[0], frame * numbers[3],
                    numbers[3], numbers[3], numbers[0], x, y, numbers[0]);
        } else if (kind == numbers[1]) {
            g.drawRegion(Game.anchoredEffectFrames, numbers[0], frame * numbers[6],
                    numbers[6], numbers[6], numbers[0], x, y, numbers[7]);
        } else if (kind == numbers[2]) {
            // This kind and the three after it draw offset from x, y by numbers[6] and numbers[4].
            // Here the fourth and fifth arguments differ (numbers[9] and numbers[8]), and the step
            // uses numbers[8].
            g.drawRegion(Game.wideEffectFrames, numbers[0], frame * numbers[8],
                    numbers[9], numbers[8], numbers[0],
                    x + numbers[6], y + numbers[4], numbers[6]);
        } else if (kind == numbers[3]) {
            // Shifts frame left by numbers[3] instead of multiplying, so the step is a power of
            // two. The Alt strip below uses the same geometry.
            g.drawRegion(Game.shiftedEffectFrames, numbers[0], frame << numbers[3],
                    numbers[10], numbers[10], numbers[0],
                    x + numbers[6], y + numbers[4], numbers[6]);
        } else if (kind == numbers[4]) {
            g.drawRegion(Game.shiftedEffectFramesAlt, numbers[0], frame << numbers[3],
                    numbers[10], numbers[10], numbers[0],
                    x + numbers[6], y + numbers[4], numbers[6]);
        } else if (kind == numbers[5]) {
            g.drawRegion(Game.largeEffectFrames, numbers[0], frame * numbers[9],
                    numbers[9], numbers[9], numbers[0],
                    x + numbers[6], y + numbers[4], numbers[6]);
        }
    }

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueZero != opaqueZero) return "";
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            decoded[idx] = (byte) (
                ((data[idx] & 0xFF) ^ (idx * 13 & 0xFF) ^ (key[(idx * 7 + 3) & 15] & 0xFF))
                - (key[idx & 15] & 0xFF) & 0xFF);
        }
        // The 16-bit hash is compared with the last two bytes read high byte first, and any
        // difference gives an empty result.
        int checksum = 0;
        for (int idx = 0; idx < len; idx++) {
            checksum = checksum * 31 + (decoded[idx] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
