/**
 * Works out an item's height, width and depth from lookup arrays in Game, indexed by the item's
 * kind. The first meta test that passes chooses the height and width arrays; if none passes, both
 * take constants[0]. Depth always comes from Game.depths. valueAt keeps every lookup inside its
 * array.
 */
public final class ShapeSizer {
    private static String tableText;
    int depth;
    private static int[] constants;
    private static int guard;
    int width;
    int height;

    static {
        initStrings();
        initTable();
    }

    /**
     * The three meta tests are checked in order, and only the first one that passes is used.
     */
    public ShapeSizer(Item2 item) {
        int kind = item.kind;
        if (item.isMetaOther()) {
            this.height = valueAt(Game.otherHeights, kind);
            this.width = valueAt(Game.otherWidths, kind);
        } else if (item.isMetaKindMatch()) {
            this.height = valueAt(Game.kindMatchHeights, kind);
            this.width = valueAt(Game.kindMatchWidths, kind);
        } else if (item.isMetaOne()) {
            this.height = valueAt(Game.oneHeights, kind);
            this.width = valueAt(Game.oneWidths, kind);
        } else {
            this.height = constants[0];
            this.width = constants[0];
        }

        this.depth = valueAt(Game.depths, kind);
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {      
            int copy = guard;
        }

        // The final two bytes are the checksum, not text.
        int len = data.length - 2;
        byte[] out = new byte[len];

        byte[] key = new byte[] {};
        for(int idx = 0; idx < len; ++idx) {
            int d = data[idx] & 255;
            int s1 = idx * 13;
            int s2 = key[idx * 7 + 3 & 15] & 255;
            out[idx] = (byte)((d ^ s1 & 255 ^ s2) - (key[idx & 15] & 255) & 255);
        }
        int hash = 0;
        for(int idx = 0; idx < len; ++idx) {
            hash = hash * 31 + (out[idx] & 255) & '\uffff';
        }
        // The checksum is compared big-endian against the 16-bit hash.
        if (hash != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(out, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Returns the entry at index, clamped to the array bounds.
    private static int valueAt(int[] values, int index) {
        if (guard != guard) {
            int copy = guard;
        }

        // A null or empty array gives constants[0] without any indexing.
        if (values == null || values.length == 0) {
            return constants[0];
        } else {
            // A negative index is replaced by constants[0].
            if (index < 0) {
                index = constants[0];
            }

            // An index past the end becomes length minus constants[1]; with constants[1] at 1, an
            // array of 4 and index 9 reads entry 3.
            if (index >= values.length) {
                index = values.length - constants[1];
            }

            return values[index];
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }

        byte[] bytes = new byte[10];
        bytes[0] = -53;
        bytes[1] = -45;
        bytes[2] = 116;
        bytes[3] = 123;
        bytes[4] = 49;
        bytes[5] = -18;
        bytes[6] = -27;
        bytes[7] = 9;
        // bytes[8] stays zero by default.
        bytes[9] = 1;
        // tableText alone is decoded here, and initTable depends on it.
        tableText = decodeString(bytes);
    }

    // Packs every four chars of tableText into one int constant.
    private static void initTable() {
        if (guard != guard) {
            int copy = guard;
        }

        String text = tableText;
        // A four-character tableText yields one constant and a ten-character one yields two.
        int count = text.length() / 4;

        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            constants[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }
    }
}
