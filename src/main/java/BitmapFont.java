/*
 * Renders text with bitmap fonts cut from a glyph-sheet image, and holds a fixed set of shared
 * font instances built once when the class loads. The static initializer first fills the string
 * fields through decodeString and then numericTable from one of those strings, so initStrings must
 * run before initNumericTable and both before any constructor, because every constructor argument
 * and most array indexes come from them. Each constructor loads its image through
 * GameScreen3.loadImage and reads a glyph table from a resource stream. measureWidth, drawString,
 * drawStringShadow and the wrapping methods then look each character up in charset to pick a glyph
 * row.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * Integer constants unpacked from numericSource, four characters per entry; the class uses its
     * entries as array indexes, sentinels, spacing and drawing arguments in place of literals.
     */
    private static int[] numericTable;
    private Image image;
    private String imagePath;
    /**
     * Set while reading glyph records, so it ends as the height field of the last record read;
     * with zero records it keeps its default.
     */
    private int lineHeight;
    /**
     * One row per glyph, each numericTable[1] ints long, filled from four shorts per record; the
     * row order matches character positions in charset.
     */
    private int[][] glyphTable;
    /**
     * Added after every glyph's width, including the last, whenever the pen advances.
     */
    private int charSpacing;
    /**
     * Characters in glyph order; indexOf on this string gives the glyphTable row for a character.
     */
    private String charset;
    /**
     * Shared instances, each assigned once in the static initializer below.
     */
    public static BitmapFont fontRegular;
    public static BitmapFont fontBold;
    public static BitmapFont fontItalic;
    public static BitmapFont fontMono;
    public static BitmapFont fontSmall;
    public static BitmapFont fontLarge;
    public static BitmapFont fontSymbol;
    public static BitmapFont fontTiny;
    public static BitmapFont fontHeading;
    public static BitmapFont fontCaption;
    public static BitmapFont fontTitle;
    public static BitmapFont fontLabel;
    public static BitmapFont fontMenu;
    public static BitmapFont fontButton;
    public static BitmapFont fontStatus;
    public static BitmapFont fontWide;
    public static BitmapFont fontNarrow;
    public static BitmapFont fontOutline;
    public static BitmapFont fontShadow;
    private static int unusedFlag;
    private static String symbolSetKey;
    /**
     * Decoded in initStrings and unpacked four characters at a time by initNumericTable.
     */
    private static String numericSource;
    private static String fontName;
    private static String defaultName;
    private static String fontPathSuffix;
    private static String keyC;
    private static String keyB;
    private static String keyD;
    private static String keyE;
    private static String keyF;
    private static String keyG;
    private static String keyH;
    private static String keyI2;
    private static String keyJ;
    private static String keyK;
    private static String keyL;
    private static String keyM;
    private static String keyN;
    private static String keyO;
    private static String keyP;
    private static String keyQ;
    private static String keyR;
    private static String keyS;
    private static String keyT;
    private static String keyX;
    private static String emptyPath;
    private static String resourceSuffix;
    private static String resourceRoot;

    static {
        // Order matters: initNumericTable reads numericSource, which initStrings sets, and every
        // constructor call below indexes numericTable.
        initStrings();
        initNumericTable();
        fontName = defaultName;
        fontRegular = new BitmapFont(fontName, keyC, emptyPath, numericTable[0], (byte) numericTable[0]);
        fontBold = new BitmapFont(fontName, keyB, emptyPath, numericTable[0], (byte) numericTable[0]);
        fontItalic = new BitmapFont(fontName, keyD, emptyPath, numericTable[0], (byte) numericTable[0]);
        fontMono = new BitmapFont(fontName, keyE, emptyPath, numericTable[0], (byte) numericTable[0]);
        fontSmall = new BitmapFont(fontName, keyF, emptyPath, numericTable[0], (byte) numericTable[0]);
        new BitmapFont(fontName, keyX, emptyPath, numericTable[0], (byte) numericTable[0]);
        fontLarge = new BitmapFont(fontName, keyG, fontPathSuffix, numericTable[0], (byte) numericTable[0]);
        fontHeading = new BitmapFont(fontName, keyH, fontPathSuffix, numericTable[0], (byte) numericTable[0]);
        fontCaption = new BitmapFont(fontName, keyI2, fontPathSuffix, numericTable[0], (byte) numericTable[0]);
        fontTitle = new BitmapFont(fontName, keyJ, fontPathSuffix, numericTable[0], (byte) numericTable[0]);
        fontLabel = new BitmapFont(fontName, keyK, fontPathSuffix, numericTable[0], (byte) numericTable[0]);
        fontMenu = new BitmapFont(fontName, keyL, fontPathSuffix, numericTable[0], (byte) numericTable[0]);
        fontButton = new BitmapFont(fontName, keyM, fontPathSuffix, numericTable[0], (byte) numericTable[0]);
        fontStatus = new BitmapFont(fontName, keyN, fontPathSuffix, numericTable[0], (byte) numericTable[0]);
        // Unlike the others, this instance gets numericTable[5] as its spacing; the same entry is
        // the not-found marker in the charset lookups.
        fontSymbol = new BitmapFont(fontName, keyO, symbolSetKey, numericTable[5], (byte) numericTable[0]);
        // These five use resourceRoot as their charset and resourceSuffix as their glyph resource,
        // instead of fontName with one of the other resource paths.
        fontTiny = new BitmapFont(resourceRoot, keyP, resourceSuffix, numericTable[0], (byte) numericTable[0]);
        fontWide = new BitmapFont(resourceRoot, keyQ, resourceSuffix, numericTable[0], (byte) numericTable[0]);
        fontNarrow = new BitmapFont(resourceRoot, keyR, resourceSuffix, numericTable[0], (byte) numericTable[0]);
        fontOutline = new BitmapFont(resourceRoot, keyS, resourceSuffix, numericTable[0], (byte) numericTable[0]);
        fontShadow = new BitmapFont(resourceRoot, keyT, resourceSuffix, numericTable[0], (byte) numericTable[0]);
    }

    /**
     * Arguments are charset, image path and glyph resource path. Any exception while loading is
     * caught, so an instance can be left with a null image or glyphTable and no error reaches the
     * caller.
     */
    private BitmapFont(String charset, String imagePath, String resourcePath, int charSpacing, byte flags) {
        try {
            this.charset = charset;
            this.charSpacing = charSpacing;
            this.imagePath = imagePath;
            DataInputStream stream = null;
            this.loadImage();
            try {
                // Each glyph record: x, y, width, height as shorts
                stream = new DataInputStream(this.getClass().getResourceAsStream(resourcePath));
                // The first short gives the glyph count; a negative count throws and lands in the
                // catch below.
                this.glyphTable = new int[stream.readShort()][];
                for (int index = numericTable[0]; index < this.glyphTable.length; ++index) {
                    this.glyphTable[index] = new int[numericTable[1]];
                    // Indexes numericTable[0], [2], [3] and [4] pick the x, y, width and height
                    // slots; measureWidth reads [3] as the width and the draw methods pass [4] as
                    // the height.
                    this.glyphTable[index][numericTable[0]] = stream.readShort();
                    this.glyphTable[index][numericTable[2]] = stream.readShort();
                    this.glyphTable[index][numericTable[3]] = stream.readShort();
                    this.glyphTable[index][numericTable[4]] = stream.readShort();
                    this.lineHeight = this.glyphTable[index][numericTable[4]];
                }
            }
            catch (Exception e) {
                // The stream is closed only on this exception path.
                try {
                    stream.close();
                }
                catch (IOException ex) {}
            }
        }
        catch (Exception ex2) {}
    }

    /**
     * Turns all but the last two bytes back into text, checks a 16-bit rolling hash of the result
     * against those two bytes, and returns an empty string on a mismatch or a UTF-8 error.
     */
    private static String decodeString(byte[] bytes) {
        if (BitmapFont.unusedFlag != BitmapFont.unusedFlag) {
            final int unusedFlag = BitmapFont.unusedFlag;
        }
        // The last two bytes are the checksum, so they are left out of the text.
        final int length = bytes.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int k = 0; k < length; ++k) {
            // Per byte: XOR with k*13 and with the key byte at (k*7+3)&0xF, then subtract the key
            // byte at k&0xF, wrapping modulo 256.
            decoded[k] = (byte)(((bytes[k] & 0xFF ^ k * 13 & 0xFF ^ key[k * 7 + 3 & 0xF] & 0xFF) - (key[k & 0xF] & 0xFF)) & 0xFF);
        }
        // The last two bytes hold a checksum of the decoded text
        int hash = 0;
        for (int k = 0; k < length; ++k) {
            // Masked to 16 bits at each step; for decoded bytes {1, 2} the hash goes 1, then
            // 1*31+2 = 33.
            hash = hash * 31 + (decoded[k] & 0xFF) & 0xFFFF;
        }
        // Compared as a big-endian short built from the two trailing bytes.
        if (hash != ((bytes[length] & 0xFF) << 8 | (bytes[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Sums glyph width plus charSpacing for each character, starting from numericTable[0]; glyphs
     * of width 5 and 6 with spacing 1 give that start plus 13. Unknown characters use the width of
     * glyph row numericTable[0].
     */
    public final int measureWidth(final String s) {
        if (BitmapFont.unusedFlag != BitmapFont.unusedFlag) {
            final int unusedFlag = BitmapFont.unusedFlag;
        }
        int n = numericTable[0];
        for (int k = numericTable[0]; k < s.length(); ++k) {
            int index;
            if ((index = this.charset.indexOf(s.charAt(k))) == numericTable[5]) {
                index = numericTable[0];
            }
            n += this.glyphTable[index][numericTable[3]] + this.charSpacing;
        }
        return n;
    }

    /**
     * Draw calls pass a null image after this until loadImage runs again.
     */
    public final void releaseImage() {
        if (BitmapFont.unusedFlag != BitmapFont.unusedFlag) {
            final int unusedFlag = BitmapFont.unusedFlag;
        }
        this.image = null;
    }

    /**
     * Packs four characters into each int, the first into the top byte; characters are ORed in
     * unmasked, and leftover characters past a multiple of four are ignored.
     */
    private static void initNumericTable() {
        if (BitmapFont.unusedFlag != BitmapFont.unusedFlag) {
            final int unusedFlag = BitmapFont.unusedFlag;
        }
        final String numericSource = BitmapFont.numericSource;
        final int count = numericSource.length() / 4;
        BitmapFont.numericTable = new int[count];
        for (int k = 0; k < count; ++k) {
            // For example, characters with values 0, 0, 1, 2 pack to 1<<8 | 2 = 258.
            BitmapFont.numericTable[k] = (numericSource.charAt(k * 4) << 24 | numericSource.charAt(k * 4 + 1) << 16 | numericSource.charAt(k * 4 + 2) << 8 | numericSource.charAt(k * 4 + 3));
        }
    }

    /**
     * Builds lines whose measured width stays within n. A character equal to numericTable[7] ends
     * the current line at once, and an overflowing line is cut at the last character equal to
     * numericTable[8] before its final character.
     */
    public final SyncVector wrapText(final String s, final int n) {
        if (BitmapFont.unusedFlag != BitmapFont.unusedFlag) {
            final int unusedFlag = BitmapFont.unusedFlag;
        }
        final SyncVector list = new SyncVector();
        String string = "";
        for (int k = numericTable[0]; k < s.length(); ++k) {
            if (s.charAt(k) == numericTable[7]) {
                list.addElement(string);
                string = "";
            }
            else {
                string += s.charAt(k);
                if (this.measureWidth(string) > n) {
                    int n2;
                    // Scans backward from index length - numericTable[2] for the break character.
                    for (n2 = string.length() - numericTable[2]; n2 >= 0 && string.charAt(n2) != numericTable[8]; --n2) {}
                    // With no break character found, the line is cut just before the scan's
                    // starting index.
                    if (n2 < 0) {
                        n2 = string.length() - numericTable[2];
                    }
                    list.addElement(string.substring(numericTable[0], n2));
                    // Moves k back over the characters left out of the emitted line, so the loop
                    // scans them again into the next line.
                    k = k - (string.length() - n2) + numericTable[2];
                    string = "";
                }
                // The final partial line is added only when k has reached the last index and the
                // piece is not blank.
                if (k == s.length() - numericTable[2] && !string.trim().equals("")) {
                    list.addElement(string);
                }
            }
        }
        return list;
    }

    /**
     * Also called by the constructor; uses the stored imagePath, so it can restore the image after
     * releaseImage.
     */
    public final void loadImage() {
        if (BitmapFont.unusedFlag != BitmapFont.unusedFlag) {
            final int unusedFlag = BitmapFont.unusedFlag;
        }
        this.image = GameScreen3.loadImage(this.imagePath);
    }

    /**
     * Fills every string field used by the static initializer; numericSource is set last and read
     * by initNumericTable.
     */
    private static void initStrings() {
        if (BitmapFont.unusedFlag != BitmapFont.unusedFlag) {
            final int unusedFlag = BitmapFont.unusedFlag;
        }
        BitmapFont.defaultName = decodeString(new byte[]{});
        BitmapFont.keyC = decodeString(new byte[]{});
        BitmapFont.emptyPath = decodeString(new byte[]{});
        BitmapFont.keyB = decodeString(new byte[]{});
        BitmapFont.keyD = decodeString(new byte[]{});
        BitmapFont.keyE = decodeString(new byte[]{});
        BitmapFont.keyF = decodeString(new byte[]{});
        BitmapFont.keyX = decodeString(new byte[]{});
        BitmapFont.keyG = decodeString(new byte[]{});
        BitmapFont.fontPathSuffix = decodeString(new byte[]{});
        BitmapFont.keyH = decodeString(new byte[]{});
        BitmapFont.keyI2 = decodeString(new byte[]{});
        BitmapFont.keyJ = decodeString(new byte[]{});
        BitmapFont.keyK = decodeString(new byte[]{});
        BitmapFont.keyL = decodeString(new byte[]{});
        BitmapFont.keyM = decodeString(new byte[]{});
        BitmapFont.keyN = decodeString(new byte[]{});
        BitmapFont.keyO = decodeString(new byte[]{});
        BitmapFont.symbolSetKey = decodeString(new byte[]{});
        BitmapFont.resourceRoot = decodeString(new byte[]{});
        BitmapFont.keyP = decodeString(new byte[]{});
        BitmapFont.resourceSuffix = decodeString(new byte[]{});
        BitmapFont.keyQ = decodeString(new byte[]{});
        BitmapFont.keyR = decodeString(new byte[]{});
        BitmapFont.keyS = decodeString(new byte[]{});
        BitmapFont.keyT = decodeString(new byte[]{});
        BitmapFont.numericSource = decodeString(new byte[]{});
    }

    /**
     * n is x, n2 is y and n3 the anchor: 0 keeps x, numericTable[2] subtracts the full width
     * (x=100, width 40 gives 60), and any other value subtracts the width shifted right by
     * numericTable[2].
     */
    public final void drawString(final ScaledGraphics scaledGraphics, final String s, int n, final int n2, final int n3) {
        if (BitmapFont.unusedFlag != BitmapFont.unusedFlag) {
            final int unusedFlag = BitmapFont.unusedFlag;
        }
        final int length = s.length();
        if (n3 == 0) {
            n = n;
        }
        else if (n3 == numericTable[2]) {
            n -= this.measureWidth(s);
        }
        else {
            n -= this.measureWidth(s) >> numericTable[2];
        }
        for (int k = numericTable[0]; k < length; ++k) {
            int index;
            // Characters missing from charset fall back to glyph row numericTable[0].
            if ((index = this.charset.indexOf(s.charAt(k))) == numericTable[5]) {
                index = numericTable[0];
            }
            if (index >= 0) {
                scaledGraphics.drawRegion(this.image, this.glyphTable[index][numericTable[0]], this.glyphTable[index][numericTable[2]], this.glyphTable[index][numericTable[3]], this.glyphTable[index][numericTable[4]], numericTable[0], n, n2, numericTable[6]);
            }
            // Advances by the same width plus spacing that measureWidth sums, so the drawn length
            // matches the measured one.
            n += this.glyphTable[index][numericTable[3]] + this.charSpacing;
        }
    }

    /**
     * Returns the value set from the glyph records at construction.
     */
    public final int getLineHeight() {
        if (BitmapFont.unusedFlag != BitmapFont.unusedFlag) {
            final int unusedFlag = BitmapFont.unusedFlag;
        }
        return this.lineHeight;
    }

    /**
     * Copies the lines from wrapText into an array, calling toString on each element.
     */
    public final String[] wrapLines(final String s, final int n) {
        if (BitmapFont.unusedFlag != BitmapFont.unusedFlag) {
            final int unusedFlag = BitmapFont.unusedFlag;
        }
        final SyncVector wrapText = this.wrapText(s, n);
        final String[] array = new String[wrapText.size()];
        for (int k = numericTable[0]; k < wrapText.size(); ++k) {
            array[k] = wrapText.elementAt(k).toString();
        }
        return array;
    }

    /**
     * Glyph rectangles always come from this font's table, but the two shadow copies are cut from
     * bitmapFont's image, so that image needs the same glyph layout.
     */
    public final void drawStringShadow(final ScaledGraphics scaledGraphics, final String s, int n, final int n2, final int n3, final BitmapFont bitmapFont) {
        if (BitmapFont.unusedFlag != BitmapFont.unusedFlag) {
            final int unusedFlag = BitmapFont.unusedFlag;
        }
        final int length = s.length();
        if (n3 == 0) {
            n = n;
        }
        else if (n3 == numericTable[2]) {
            n -= this.measureWidth(s);
        }
        else {
            n -= this.measureWidth(s) >> numericTable[2];
        }
        for (int k = numericTable[0]; k < length; ++k) {
            int index;
            if ((index = this.charset.indexOf(s.charAt(k))) == numericTable[5]) {
                index = numericTable[0];
            }
            if (index >= 0) {
                // Shadow copies are drawn first, shifted by numericTable[2] in x and then in y, so
                // this font's glyph drawn last lies on top.
                scaledGraphics.drawRegion(bitmapFont.image, this.glyphTable[index][numericTable[0]], this.glyphTable[index][numericTable[2]], this.glyphTable[index][numericTable[3]], this.glyphTable[index][numericTable[4]], numericTable[0], n + numericTable[2], n2, numericTable[6]);
                scaledGraphics.drawRegion(bitmapFont.image, this.glyphTable[index][numericTable[0]], this.glyphTable[index][numericTable[2]], this.glyphTable[index][numericTable[3]], this.glyphTable[index][numericTable[4]], numericTable[0], n, n2 + numericTable[2], numericTable[6]);
                scaledGraphics.drawRegion(this.image, this.glyphTable[index][numericTable[0]], this.glyphTable[index][numericTable[2]], this.glyphTable[index][numericTable[3]], this.glyphTable[index][numericTable[4]], numericTable[0], n, n2, numericTable[6]);
            }
            // The pen advances as in drawString, by this font's width plus charSpacing.
            n += this.glyphTable[index][numericTable[3]] + this.charSpacing;
        }
    }
}
