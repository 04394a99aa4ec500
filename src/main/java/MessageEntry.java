/**
 * Holds one ticker message: its text, the BitmapFont used to draw it, and a lifetime that
 * MessageTicker's hold phase compares its timer against. Shared int constants come from a decoded
 * string that the static initializer unpacks once. The one-argument constructor takes the caption
 * font and its lifetime from those constants.
 */
public final class MessageEntry {
    private static String encodedText;
    private static int guard;
    private static int[] values;
    public int lifetime;
    BitmapFont font;
    public String text;

    public MessageEntry(String txt) {
        this.font = BitmapFont.fontCaption;
        this.text = txt;
        // The default lifetime is the first packed constant, so the static initializer must fill
        // values before any instance is built.
        this.lifetime = values[0];
    }

    public MessageEntry(String txt, BitmapFont fnt, int life) {
        this.font = fnt;
        this.text = txt;
        this.lifetime = life;
    }

    // Decodes the payload; the last two bytes hold a checksum, a mismatch yields "".
    private static String decryptString(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }
        // The trailing two bytes are the checksum, so the payload is everything before them; an
        // array shorter than two would make this size negative.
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
            // Rolling hash kept to 16 bits: for raw bytes 1 and 2 it gives 1, then 1 * 31 + 2 =
            // 33.
            checksum = (checksum * 31 + (raw[i] & 255)) & 65535;
        }
        // The stored checksum is read high byte first from the last two bytes.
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

    private static void initEncoded() {
        if (guard != guard) {
            int unused = guard;
        }
        byte[] encrypted = new byte[6];
        encrypted[0] = -56;
        encrypted[1] = -29;
        encrypted[2] = -36;
        encrypted[3] = 115;
        encrypted[5] = 20;
        encodedText = decryptString(encrypted);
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
            values[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | (encoded.charAt(i * 4 + 3));
        }
    }

    static {
        // Order matters: decodeValues reads encodedText, which initEncoded sets.
        initEncoded();
        decodeValues();
    }
}
