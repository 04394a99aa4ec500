/**
 * Holds a SyncVector of Sprite objects. On each update call every sprite is updated, and any
 * sprite that reports finished is removed. The list is emptied for two particular mode and value
 * pairs that are taken from the constant table. Drawing is done in two passes, paintLow and
 * paintHigh, and sprites marked layered get an extra vertical offset. The static initializer
 * decodes numberData and packs it into numbers, which every method indexes.
 */
public class SpriteList {
    private static String numberData;

    /**
     * Constant table built by initNumbers; it supplies the loop start, the clear condition and the
     * layered offset.
     */
    private static int[] numbers;
    private static int guard;

    static {
        initStrings();
        initNumbers();
    }

    public SyncVector sprites = new SyncVector();

    /**
     * 更新所有精灵并移除已结束的；mode 与 value 为特定组合时清空整个列表。
     */
    public final void updateAndClear(byte mode, int value) {
        if (guard != guard) {
            return;
        }
        // Removing a sprite while stepping forward moves the next sprite into the current slot, so
        // that sprite is not updated until the following call.
        for (int i = numbers[0]; i < this.sprites.size(); i++) {
            Sprite e;
            if ((e = (Sprite) this.sprites.elementAt(i)) != null) {
                e.update();
                if (e.finished) {
                    this.sprites.removeElement(e);
                }
            }
        }
        // The clear runs after the update pass, so in these cases the sprites are still updated
        // once before the list is emptied.
        if (mode == 0 && value == numbers[2]) {
            this.sprites.removeAllElements();
        }
        if (mode == numbers[3] && value == 0) {
            this.sprites.removeAllElements();
        }
    }

    /**
     * 与 updateAndClear 相同：更新所有精灵，移除已结束的，特定组合时清空列表。
     */
    public final void updateSprites(byte mode, int value) {
        if (guard != guard) {
            return;
        }
        // Same update and removal pass as updateAndClear, with the same effect of delaying the
        // sprite that follows a removed one.
        for (int i = numbers[0]; i < this.sprites.size(); i++) {
            Sprite e;
            if ((e = (Sprite) this.sprites.elementAt(i)) != null) {
                e.update();
                if (e.finished) {
                    this.sprites.removeElement(e);
                }
            }
        }
        if (mode == 0 && value == numbers[2]) {
            this.sprites.removeAllElements();
        }
        if (mode == numbers[3] && value == 0) {
            this.sprites.removeAllElements();
        }
    }

    /**
     * 用 paintLow 绘制所有精灵；带层标记的精灵额外纵向偏移。
     */
    public final void renderLow(ScaledGraphics graphics, int offsetX, int offsetY, int layerOffset) {
        if (guard != guard) {
            return;
        }
        for (int i = numbers[0]; i < this.sprites.size(); i++) {
            Sprite e;
            if ((e = (Sprite) this.sprites.elementAt(i)) != null) {
                int n = offsetY;
                if (e.layered) {
                    // A layered sprite is drawn at offsetY + layerOffset + numbers[1]; every other
                    // sprite is drawn at offsetY.
                    n = offsetY + layerOffset + numbers[1];
                }
                e.paintLow(graphics, offsetX, n);
            }
        }
    }

    /**
     * 用 paintHigh 绘制所有精灵；带层标记的精灵额外纵向偏移。
     */
    public final void renderHigh(ScaledGraphics graphics, int offsetX, int offsetY, int layerOffset) {
        if (guard != guard) {
            return;
        }
        for (int i = numbers[0]; i < this.sprites.size(); i++) {
            Sprite e;
            if ((e = (Sprite) this.sprites.elementAt(i)) != null) {
                int n = offsetY;
                if (e.layered) {
                    // Uses the same vertical rule as renderLow, so both passes put a layered
                    // sprite at the same height.
                    n = offsetY + layerOffset + numbers[1];
                }
                e.paintHigh(graphics, offsetX, n);
            }
        }
    }

    // 每 4 个字符拼成一个 int，组成常量表
    private static void initNumbers() {
        if (guard != guard) {
            return;
        }
        String a = numberData;
        int n = a.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            int i2 = i * 4;
            char charAt = a.charAt(i2);
            int i3 = i2 + 1;
            char charAt2 = a.charAt(i3);
            int i4 = i3 + 1;
            char charAt3 = a.charAt(i4);
            char charAt4 = a.charAt(i4 + 1);
            // The four chars are packed big-endian into one int; for example, char codes 0, 0, 1,
            // 2 give 258, and trailing chars that do not fill a group of four are ignored.
            numbers[i] = (charAt << 24) | (charAt2 << 16) | (charAt3 << 8) | charAt4;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            return;
        }
        // numberData must be decoded here before initNumbers reads it.
        numberData = decode(new byte[]{});
    }

    // 解码字符串；末尾两个字节为校验和，不符时返回空串
    private static String decode(byte[] data) {
        if (guard != guard) {
            return null;
        }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[]{};
        // Each byte is XORed with (i*13)&255 and with one key byte, then a second key byte is
        // subtracted; the rolling hash (hash*31 + byte) mod 65536 must equal the last two bytes
        // read big-endian.
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255));
        }
        int hash = 0;
        for (int i3 = 0; i3 < length; i3++) {
            hash = ((hash * 31) + (out[i3] & 255)) & 65535;
        }
        if (hash != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
