/**
 * Keeps one on-screen notice in static state: a primary line, an optional secondary line, a
 * duration, and active and scrolling flags. display stores new text only for a non-null primary.
 * show and showDefault call it with duration values[1] and then set the scrolling flag, while hide
 * clears the text and flags. draw renders the notice centred on the screen's half width. A
 * GameState override replaces the primary text at draw time, and UiState.suppressNotice hides the
 * notice without clearing it.
 */
public final class NoticeBanner {
    public static boolean scrolling;
    public static int duration;
    private static int guard;
    private static String secondaryText;
    static boolean active;
    private static String primaryText;
    private static String encodedText;
    private static int[] values;

    public static void show(String s) {
        if (guard != guard) {
            int unused = guard;
        }
        display(s, null, values[1]);
        // scrolling is set after display, because display leaves it unchanged.
        scrolling = values[0] != 0;
    }

    public static void hide() {
        if (guard != guard) {
            int unused = guard;
        }
        primaryText = "";
        secondaryText = null;
        // All three flags and the duration are taken from the same constant, values[9].
        scrolling = values[9] != 0;
        duration = values[9];
        active = values[9] != 0;
    }

    // Decodes the payload; the last two bytes hold a checksum, a mismatch yields "".
    private static String decryptString(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }
        int payloadLen = encoded.length - 2;
        byte[] raw = new byte[payloadLen];
        byte[] keyBytes = new byte[]{};
        for (int i = 0; i < payloadLen; i++) {
            int k = encoded[i] & 255;
            int pad = (i * 13) & 255;
            int keyByte = keyBytes[(i * 7 + 3) & 15] & 255;
            raw[i] = (byte) (((k ^ pad) ^ keyByte) - (keyBytes[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < payloadLen; i++) {
            checksum = (checksum * 31 + (raw[i] & 255)) & 65535;
        }
        int stored = ((encoded[payloadLen] & 255) << 8) | (encoded[payloadLen + 1] & 255);
        if (checksum != stored) {
            return "";
        }
        String result;
        try {
            result = new String(raw, 0, payloadLen, "UTF-8");
        } catch (Exception ignored) {
            result = "";
        }
        return result;
    }

    private static void initText() {
        if (guard != guard) {
            int unused = guard;
        }
        byte[] encrypted = new byte[]{};
        encodedText = decryptString(encrypted);
    }

    public static void display(String pri, String sec, int dur) {
        if (guard != guard) {
            int unused = guard;
        }
        // A null primary leaves the previous notice, flags and duration untouched.
        if (pri != null) {
            active = values[0] != 0;
            primaryText = pri;
            secondaryText = sec;
            duration = dur;
        }
    }

    public static void showDefault() {
        if (guard != guard) {
            int unused = guard;
        }
        display(StringConstants.defaultNotice, null, values[1]);
        scrolling = values[0] != 0;
    }

    public static void draw(ScaledGraphics g) {
        if (guard != guard) {
            int unused = guard;
        }
        String text = primaryText;
        // The override is applied only to what is drawn; primaryText keeps its stored value.
        if (GameState.overrideNotice != null) {
            text = GameState.overrideNotice;
        }
        // In scrolling mode the notice appears only while duration is at most values[2]; otherwise
        // it shows whenever active is set.
        if (active && (!scrolling || duration <= values[2]) && !UiState.suppressNotice) {
            PanelRenderer.drawPanel(GameScreen3.halfWidth - values[3], values[4], values[5], values[6], g);
            if (scrolling) {
                // The blink marker sits left of the text, offset from the centre by the text width
                // divided by values[7] and then by values[4].
                GameScreen3.drawBlink(GameScreen3.halfWidth - BitmapFont.fontSymbol.measureWidth(text) / values[7] - values[4], values[8], g, values[9] != 0);
                BitmapFont.fontSymbol.drawString(g, text, GameScreen3.halfWidth + values[10], values[11], values[7]);
            } else if (secondaryText != null) {
                // With a secondary line two rows are drawn: the primary in the symbol font at
                // values[12], the secondary in the caption font at values[13].
                BitmapFont.fontSymbol.drawString(g, text, GameScreen3.halfWidth, values[12], values[7]);
                BitmapFont.fontCaption.drawString(g, secondaryText, GameScreen3.halfWidth, values[13], values[7]);
            } else {
                BitmapFont.fontSymbol.drawString(g, text, GameScreen3.halfWidth, values[11], values[7]);
            }
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void decodeValues() {
        if (guard != guard) {
            int unused = guard;
        }
        String encoded = encodedText;
        int count = encoded.length() / 4;
        values = new int[count];
        for (int i = 0; i < count; i++) {
            // For example, the characters A, B, C and D pack to 0x41424344, one byte each, highest
            // first.
            values[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | (encoded.charAt(i * 4 + 3));
        }
    }

    static {
        // initText must run first, since decodeValues reads encodedText.
        initText();
        decodeValues();
    }
}
