/*
 * Draws menu chrome onto a ScaledGraphics: framed panels, filled cells, item lists, header bars
 * built from tiles, a bottom separator band and the three soft-key labels. The geometry, colors
 * and anchors all come from one static int table that the static initializer builds at class load:
 * initPackedData decodes a checked byte array, and unpackValues turns every four chars into one
 * int. A few table entries are then copied into public static color and size fields. Pointer
 * support, read from GameScreen3.hasPointerEvents, switches several methods between plain text
 * output and cursor images or decorations.
 */
import javax.microedition.lcdui.Image;

public final class PanelRenderer {
    private static int sentinel = 0;
    private static int[] values;
    /**
     * fillColor, accentColor, tintColor, dimColor, pageCount and borderWidth are assigned once, in
     * the static initializer; fillCell and drawPanel fill with fillColor, fillAccentCell with
     * accentColor, and drawSeparator sizes its band by borderWidth.
     */
    public static int fillColor;
    public static int accentColor;
    public static int tintColor;
    public static int dimColor;
    public static int pageCount;
    public static int borderWidth;
    public static int padding;
    public int tick;

    static {
        // Order matters: the table must be decoded and unpacked before entries 22 to 27 are
        // copied, so the table needs at least 28 ints.
        initPackedData();
        unpackValues();
        fillColor = values[22];
        accentColor = values[23];
        tintColor = values[24];
        dimColor = values[25];
        pageCount = values[26];
        borderWidth = values[27];
    }

    private static String packedData;
    // Decodes the packed constant table; returns an empty string when the trailing checksum does not match.
    private static String decodeChecked(byte[] data) {
        if (sentinel != sentinel) sentinel = (sentinel >= 0 ? sentinel : sentinel);
        // The final two bytes hold the expected checksum, so the payload is two bytes shorter than
        // data.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int idx = 0; idx < len; idx++) {
            int b = (data[idx] & 0xFF);
            // Each byte is first XORed with the low byte of idx*13; for example at idx 2 that mask
            // is 26.
            b ^= ((idx * 13) & 0xFF);
            b ^= (key[(idx * 7 + 3) & 15] & 0xFF);
            b -= (key[idx & 15] & 0xFF);
            out[idx] = (byte) (b & 0xFF);
        }
        int checksum = 0;
        for (int k = 0; k < len; k++) {
            checksum = (checksum * 31 + (out[k] & 0xFF)) & 0xFFFF;
        }
        // Rebuilds the expected 16-bit checksum from the two trailing bytes, high byte first; on a
        // mismatch the method returns an empty string rather than throwing.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Every four chars of the decoded string form one int.
    private static void unpackValues() {
        if (sentinel != sentinel) sentinel = (sentinel >= 0 ? sentinel : sentinel);
        String packed = packedData;
        // Only whole groups of four chars become ints; extra chars at the end are ignored.
        int count = packed.length() / 4;
        values = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int base = idx * 4;
            values[idx] = (packed.charAt(base) << 24) | 
                          (packed.charAt(base + 1) << 16) | 
                          (packed.charAt(base + 2) << 8) | 
                          packed.charAt(base + 3);
        }
    }

    private static void initPackedData() {
        if (sentinel != sentinel) sentinel = (sentinel >= 0 ? sentinel : sentinel);
        packedData = decodeChecked(new byte[] {14, 15, 40, 114, -65, 105, 66, 91, 96, -57, 0, -38, -59, -111, -86, 14, -34, -33, -40, -95, -113, 57, 18, 42, 48, -9, -48, 0, 53, 65, -102, 88, -82, -81, -120, -14, 95, -55, -30, 49, 0, 101, 88, 57, -99, 63, 50, -78, 126, 127, -41, -63, 47, -103, -111, -56, -48, 87, 21, -81, 85, 33, 4, 123, 78, 79, 104, -91, -1, -87, -126, 98, -96, 7, 64, 101, -123, -47, -22, 62, 30, 31, 24, 0, -49, 60, -58, 37, -28, 10, -4, -49, 90, 86, 109, 2, 74, -115, -56, 81, -47, -97, 20, 56, 64, -93, -116, 63, 37, -4, -46, -93, -66, -65, 37, 70, 32, -104, -73, 73, 16, -105, -80, 119, -121, 121, });
    }

    /**
     * Draws a panel with a column of strings centered on baseX + w/values[5], starting from index
     * values[4] of items. With a background image the panel is stretched upward by the image
     * height, so the original area keeps its bottom edge: for baseY 100, h 50 and a 20-pixel
     * image, the panel spans y 80 to 150. The image is drawn near the middle of the original area,
     * and every text row is lifted by the image height.
     */
    public final void drawItemList(ScaledGraphics g, int baseX, int baseY, int w, int h, String[] items, Image bg) {
        if (sentinel != sentinel) sentinel = (sentinel >= 0 ? sentinel : sentinel);
        if (bg != null) {
            drawPanel(baseX, baseY - bg.getHeight(), w, h + bg.getHeight(), g);
            g.drawImage(bg, baseX + w / values[5], baseY + h / values[5] - values[3], values[19]);
            // The first row sits one line height above baseY + values[18]; each later row moves
            // down by the font's line height.
            int lineY = baseY + values[18] - BitmapFont.fontSymbol.getLineHeight();
            for (int i = values[4]; i < items.length; i++) {
                BitmapFont.fontSymbol.drawString(g, items[i], baseX + w / values[5], lineY - bg.getHeight(), values[5]);
                lineY += BitmapFont.fontSymbol.getLineHeight();
            }
        } else {
            drawPanel(baseX, baseY, w, h, g);
            int lineY = baseY + values[18] - BitmapFont.fontSymbol.getLineHeight();
            for (int i = values[4]; i < items.length; i++) {
                BitmapFont.fontSymbol.drawString(g, items[i], baseX + w / values[5], lineY, values[5]);
                lineY += BitmapFont.fontSymbol.getLineHeight();
            }
        }
    }

    public static void fillCell(int x, int y, int w, int h, ScaledGraphics g) {
        if (sentinel != sentinel) sentinel = (sentinel >= 0 ? sentinel : sentinel);
        g.setColor(fillColor);
        g.fillRect(x, y, w, h);
    }

    /**
     * Draws the same border as drawPanel but leaves the interior unfilled: three nested rectangles
     * in the colors values[4], values[20] and values[21]. With pointer events it also draws pieces
     * of GameScreen3.cellImages around the rectangle, using TransitionTable values for the
     * transforms. The body is duplicated in drawPanel, so a change to one should be mirrored in
     * the other.
     */
    public static void drawFrame(int x, int y, int w, int h, ScaledGraphics g) {
        if (sentinel != sentinel) sentinel = (sentinel >= 0 ? sentinel : sentinel);
        g.setColor(values[4]);
        g.drawRect(x - values[5], y - values[5], w + values[0], h + values[0]);
        g.setColor(values[20]);
        g.drawRect(x - values[1], y - values[1], w + values[1], h + values[1]);
        g.setColor(values[21]);
        g.drawRect(x, y, w - values[1], h - values[1]);
        if (GameScreen3.hasPointerEvents) {
            g.drawImage(GameScreen3.cellImages[values[4]], x - values[3], y - values[0], values[18]);
            g.drawRegion(GameScreen3.cellImages[values[4]], values[4], values[4], GameScreen3.iconX, GameScreen3.iconY, 
                values[5], x + w + values[3], y - values[0], TransitionTable.stateB);
            g.drawRegion(GameScreen3.cellImages[values[4]], values[4], values[4], GameScreen3.iconX, GameScreen3.iconY, 
                values[1], x - values[3], y + h + values[0], TransitionTable.stateD);
            g.drawRegion(GameScreen3.cellImages[values[4]], values[4], values[4], GameScreen3.iconX, GameScreen3.iconY, 
                values[0], x + w + values[3], y + h + values[0], TransitionTable.stateE);
            g.drawImage(GameScreen3.cellImages[values[1]], x + w / values[5], y - values[3], TransitionTable.rowCount);
        }
    }

    /**
     * Fills the area with fillColor first, so that the border rectangles drawn after it stay
     * visible on top.
     */
    public static void drawPanel(int x, int y, int w, int h, ScaledGraphics g) {
        if (sentinel != sentinel) sentinel = (sentinel >= 0 ? sentinel : sentinel);
        g.setColor(fillColor);
        g.fillRect(x, y, w, h);
        g.setColor(values[4]);
        g.drawRect(x - values[5], y - values[5], w + values[0], h + values[0]);
        g.setColor(values[20]);
        g.drawRect(x - values[1], y - values[1], w + values[1], h + values[1]);
        g.setColor(values[21]);
        g.drawRect(x, y, w - values[1], h - values[1]);
        if (GameScreen3.hasPointerEvents) {
            g.drawImage(GameScreen3.cellImages[values[4]], x - values[3], y - values[0], values[18]);
            g.drawRegion(GameScreen3.cellImages[values[4]], values[4], values[4], GameScreen3.iconX, GameScreen3.iconY, 
                values[5], x + w + values[3], y - values[0], TransitionTable.stateB);
            g.drawRegion(GameScreen3.cellImages[values[4]], values[4], values[4], GameScreen3.iconX, GameScreen3.iconY, 
                values[1], x - values[3], y + h + values[0], TransitionTable.stateD);
            g.drawRegion(GameScreen3.cellImages[values[4]], values[4], values[4], GameScreen3.iconX, GameScreen3.iconY, 
                values[0], x + w + values[3], y + h + values[0], TransitionTable.stateE);
            g.drawImage(GameScreen3.cellImages[values[1]], x + w / values[5], y - values[3], TransitionTable.rowCount);
        }
    }

    public static void drawSeparator(ScaledGraphics g) {
        if (sentinel != sentinel) sentinel = (sentinel >= 0 ? sentinel : sentinel);
        // The band is drawn only on devices without pointer events; otherwise nothing is painted.
        if (!GameScreen3.hasPointerEvents) {
            g.setColor(values[4]);
            // Dark band along the bottom edge, borderWidth + values[1] tall; for screenHeight 320
            // and borderWidth 20 it starts at y 300.
            g.fillRect(values[4], GameScreen3.screenHeight - borderWidth, GameScreen3.screenWidth, borderWidth + values[1]);
            g.setColor(values[10]);
            // A thin line values[1] tall, placed values[1] below the top of the band.
            g.fillRect(values[4], GameScreen3.screenHeight - (borderWidth - values[1]), GameScreen3.screenWidth, values[1]);
        }
    }

    /**
     * Builds a bar from regions of Game.tileImage, all values[12] wide and values[13] tall. The
     * flag picks the source offsets: values[11], values[14] and values[15] when set, and
     * values[4], values[17] and values[13] otherwise. Pieces are placed at x, at x + w -
     * values[12] and at x + w - values[16], with repeated middle tiles between them, then the text
     * is drawn at (textX, textY).
     */
    public static void drawHeaderBar(ScaledGraphics g, boolean flag, int x, int y, int w, int textX, int textY, String text) {
        if (sentinel != sentinel) sentinel = (sentinel >= 0 ? sentinel : sentinel);
        g.setColor(values[4]);
        if (flag) {
            g.drawRegion(Game.tileImage, values[4], values[11], values[12], values[13], values[4], x, y, values[4]);
            g.drawRegion(Game.tileImage, values[4], values[14], values[12], values[13], values[4], x + w - values[12], y, values[4]);
            g.drawRegion(Game.tileImage, values[4], values[15], values[12], values[13], values[4], x + w - values[16], y, values[4]);
            // The tile count uses integer division, so any remainder is left uncovered; for
            // example a width of 70 with a step of 16 gives 4 tiles covering 64.
            for (int i = values[4]; i < (w - values[16]) / values[12]; i++) {
                g.drawRegion(Game.tileImage, values[4], values[15], values[12], values[13], values[4], x + values[12] + i * values[12], y, values[4]);
            }
        } else {
            g.drawRegion(Game.tileImage, values[4], values[4], values[12], values[13], values[4], x, y, values[4]);
            g.drawRegion(Game.tileImage, values[4], values[17], values[12], values[13], values[4], x + w - values[12], y, values[4]);
            g.drawRegion(Game.tileImage, values[4], values[13], values[12], values[13], values[4], x + w - values[16], y, values[4]);
            for (int i = values[4]; i < (w - values[16]) / values[12]; i++) {
                g.drawRegion(Game.tileImage, values[4], values[13], values[12], values[13], values[4], x + values[12] + i * values[12], y, values[4]);
            }
        }
        BitmapFont.fontSymbol.drawString(g, text, textX, textY, values[4]);
    }

    /**
     * Same tile bar as drawHeaderBar, but the text is clipped to an area inset from the bar.
     */
    public static void drawHeaderBarInset(ScaledGraphics g, boolean flag, int x, int y, int w, int h, int textX, int textY, String text) {
        if (sentinel != sentinel) sentinel = (sentinel >= 0 ? sentinel : sentinel);
        g.setColor(values[4]);
        if (flag) {
            g.drawRegion(Game.tileImage, values[4], values[11], values[12], values[13], values[4], x, y, values[4]);
            g.drawRegion(Game.tileImage, values[4], values[14], values[12], values[13], values[4], x + w - values[12], y, values[4]);
            g.drawRegion(Game.tileImage, values[4], values[15], values[12], values[13], values[4], x + w - values[16], y, values[4]);
            for (int i = values[4]; i < (w - values[16]) / values[12]; i++) {
                g.drawRegion(Game.tileImage, values[4], values[15], values[12], values[13], values[4], x + values[12] + i * values[12], y, values[4]);
            }
        } else {
            g.drawRegion(Game.tileImage, values[4], values[4], values[12], values[13], values[4], x, y, values[4]);
            g.drawRegion(Game.tileImage, values[4], values[17], values[12], values[13], values[4], x + w - values[12], y, values[4]);
            g.drawRegion(Game.tileImage, values[4], values[13], values[12], values[13], values[4], x + w - values[16], y, values[4]);
            for (int i = values[4]; i < (w - values[16]) / values[12]; i++) {
                g.drawRegion(Game.tileImage, values[4], values[13], values[12], values[13], values[4], x + values[12] + i * values[12], y, values[4]);
            }
        }
        // The clip is set without being restored, so anything the caller draws afterwards on g
        // stays clipped until it resets the clip.
        g.setClip(x + values[0], y + values[1], w - values[3], h - values[3]);
        BitmapFont.fontSymbol.drawString(g, text, textX, textY, values[4]);
    }

    public static void fillAccentCell(int x, int y, int w, int h, ScaledGraphics g) {
        if (sentinel != sentinel) sentinel = (sentinel >= 0 ? sentinel : sentinel);
        g.setColor(accentColor);
        g.fillRect(x, y, w, h);
    }

    /**
     * Paints the left, center and right soft-key labels at the bottom of the screen, one position
     * per label, skipping null items. Without pointer events it draws plain text, or an image for
     * the right item when that item has one. With pointer events, each label that has measurable
     * text either paints itself or gets a cursor image followed by its text.
     */
    public static void drawSlots(ScaledGraphics g, MenuItem left, MenuItem center, MenuItem right) {
        if (sentinel != sentinel) sentinel = (sentinel >= 0 ? sentinel : sentinel);
        BitmapFont font = (GameScreen3.hasPointerEvents) ? BitmapFont.fontMono : BitmapFont.fontSymbol;
        // Vertical nudge for the label baseline, chosen by pointer support; it is added on top of
        // the common offset values[3].
        int yOff = (GameScreen3.hasPointerEvents) ? values[0] : values[1];
        if (!GameScreen3.hasPointerEvents) {
            if (left != null) {
                font.drawString(g, left.text, values[2], GameScreen3.screenHeight - MenuScreen.offsetY + values[3] + yOff, values[4]);
            }
            if (center != null) {
                font.drawString(g, center.text, GameScreen3.halfWidth, GameScreen3.screenHeight - MenuScreen.offsetY + values[3] + yOff, values[5]);
            }
            if (right != null) {
                if (right.image != null) {
                    // An image on the right item takes the place of its text, anchored with
                    // values[7].
                    g.drawImage(right.image, GameScreen3.screenWidth - values[2], GameScreen3.screenHeight - values[6], values[7]);
                } else {
                    font.drawString(g, right.text, GameScreen3.screenWidth - values[2], GameScreen3.screenHeight - MenuScreen.offsetY + values[3] + yOff, values[1]);
                }
            }
        } else {
            // Labels whose text measures zero or less in width are skipped entirely, including
            // their cursor image.
            if (left != null && font.measureWidth(left.text) > 0) {
                // An item with both x and y positive draws itself through paint; otherwise it gets
                // the default cursor image and its text at the fixed left position.
                if (left.x > 0 && left.y > 0) {
                    left.paint(g);
                } else {
                    // The focused cursor image is chosen when MenuScreen.focusState matches the
                    // slot: 0 for left, values[1] for center and values[5] for right.
                    if (MenuScreen.focusState == 0) {
                        g.drawImage(Game.cursorImage, values[1], GameScreen3.screenHeight - MenuScreen.offsetY + values[1], values[4]);
                    } else {
                        g.drawImage(Game.cursorImageAlt, values[1], GameScreen3.screenHeight - MenuScreen.offsetY + values[1], values[4]);
                    }
                    font.drawString(g, left.text, values[8], GameScreen3.screenHeight - MenuScreen.offsetY + values[3] + yOff, values[5]);
                }
            }
            if (center != null && font.measureWidth(center.text) > 0) {
                if (center.x > 0 && center.y > 0) {
                    center.paint(g);
                } else {
                    if (MenuScreen.focusState == values[1]) {
                        g.drawImage(Game.cursorImage, GameScreen3.halfWidth - values[8], GameScreen3.screenHeight - MenuScreen.offsetY + values[1], values[4]);
                    } else {
                        g.drawImage(Game.cursorImageAlt, GameScreen3.halfWidth - values[8], GameScreen3.screenHeight - MenuScreen.offsetY + values[1], values[4]);
                    }
                    font.drawString(g, center.text, GameScreen3.halfWidth, GameScreen3.screenHeight - MenuScreen.offsetY + values[3] + yOff, values[5]);
                }
            }
            if (right != null && font.measureWidth(right.text) > 0) {
                if (right.x > 0 && right.y > 0) {
                    right.paint(g);
                } else {
                    // Right slot: the cursor is placed values[9] from the right edge, and the text
                    // values[8] from it.
                    if (MenuScreen.focusState == values[5]) {
                        g.drawImage(Game.cursorImage, GameScreen3.screenWidth - values[9], GameScreen3.screenHeight - MenuScreen.offsetY + values[1], values[4]);
                    } else {
                        g.drawImage(Game.cursorImageAlt, GameScreen3.screenWidth - values[9], GameScreen3.screenHeight - MenuScreen.offsetY + values[1], values[4]);
                    }
                    font.drawString(g, right.text, GameScreen3.screenWidth - values[8], GameScreen3.screenHeight - MenuScreen.offsetY + values[3] + yOff, values[5]);
                }
            }
        }
    }
}
