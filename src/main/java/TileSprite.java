/*
 * Draws one tile image at a fixed screen position derived from its grid column and row. The
 * constructor multiplies by the tile size and adds offsets from constantTable; the static block
 * fills that table from stringTable, so the two must run in that order. draw looks up the image in
 * Player.images by the decimal form of imageId on every call. It skips drawing when
 * GameScreen3.noLayout is set or no image is found.
 */
import javax.microedition.lcdui.Image;

public final class TileSprite {
    private static int guardFlag;
    private static String stringTable;
    private static int[] constantTable;

    static {
        initStrings();
        initConstants();
    }

    public int imageId;
    private int drawX;
    private int drawY;

    public TileSprite(int column, int row) {
        int tileSize = constantTable[0];
        this.drawX = (column * tileSize) + constantTable[1];
        // The extra tileSize moves every row down by one tile: with size 16 and offset 0, row 2
        // draws at y 48.
        this.drawY = (row * tileSize) + tileSize + constantTable[2];
    }

    public final void draw(ScaledGraphics g) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        // getImage runs here and again in the drawImage call, so the map is queried twice per
        // draw.
        if (GameScreen3.noLayout || this.getImage() == null) {
            return;
        }
        g.drawImage((Image) this.getImage(), this.drawX, this.drawY, constantTable[3]);
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        stringTable = decodeString(new byte[] { });
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        // The two trailing bytes are the checksum, not payload.
        int resultLength = encoded.length - 2;
        byte[] decoded = new byte[resultLength];
        byte[] key = new byte[] { };
        for (int index = 0; index < resultLength; ++index) {
            decoded[index] = (byte) ((((encoded[index] & 0xFF) ^ ((index * 13) & 0xFF) ^ (key[(index * 7 + 3) & 0x0F] & 0xFF)) - (key[index & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int pos = 0; pos < resultLength; ++pos) {
            checksum = ((checksum * 31) + (decoded[pos] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[resultLength] & 0xFF) << 8) | (encoded[resultLength + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, resultLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        String s = stringTable;
        // Chars past the last full group of four are dropped.
        int count = s.length() / 4;
        constantTable = new int[count];
        for (int i = 0; i < count; i++) {
            constantTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private Object getImage() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        Object image;
        // Keys are imageId in decimal, so id 7 looks up "7"; imageId stays 0 until it is assigned.
        if ((image = Player.images.get(String.valueOf(this.imageId))) != null) {
            return image;
        }
        return null;
    }
}
