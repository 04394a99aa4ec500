/**
 * Draws a sprite with a countdown overlay and reports whether a timed period, durationMs long from
 * startTime, is still running. drawProgress draws the context's sprite through
 * SpriteAtlas.drawRegion at the given point. While the period lasts, it fills a bar that shrinks
 * with elapsed time, and alternates colours by frame counter when flashing is set; once the period
 * ends, it resets flashing. getWidth and getHeight prefer Settings2 sizes when its override flags
 * are set. Colours, sizes and booleans come from an integer table built when the class loads.
 */
public final class TimedDrawer {
    public static final class Entry {
        public int status;
        public String key;
    }

    public Entry entry = new Entry();
    public boolean flashing;
    public long startTime;
    public short variant;
    public LabelEntry[] items;
    public DrawContext context;
    public int durationMs;
    public int phase;
    public int offsetX;
    public int slot;
    public int spacing;
    public int defaultWidth;
    public int defaultHeight;
    private static String stringTable;
    private static int opaqueFlag;
    private static int[] numberTable;

    static {
        // Order matters: initNumberTable packs stringTable, which initStatics decodes.
        initStatics();
        initNumberTable();
    }
    
    public TimedDrawer() {
        // flashing starts as the boolean form of the first table value and is later reset to that
        // same value.
        this.flashing = (TimedDrawer.numberTable[0] != 0);
    }
    
    public final void drawProgress(final int n, final int n2, final ScaledGraphics scaledGraphics) {
        if (TimedDrawer.opaqueFlag != TimedDrawer.opaqueFlag) {
            final int n3 = TimedDrawer.opaqueFlag;
        }
        SpriteAtlas.drawRegion(scaledGraphics, this.context.sprite, n, n2, TimedDrawer.numberTable[0], TransitionTable.stateF);
        // Elapsed time uses the wall clock, so startTime must also come from
        // System.currentTimeMillis.
        final long n4 = System.currentTimeMillis() - this.startTime;
        if (n4 < this.durationMs) {
            scaledGraphics.setColor(TimedDrawer.numberTable[1]);
            // When flashing, frames whose counter modulo numberTable[2] exceeds numberTable[3] use
            // the alternate colour, so the bar switches colour in a repeating cycle.
            if (this.flashing && GameScreen3.frameCounter % TimedDrawer.numberTable[2] > TimedDrawer.numberTable[3]) {
                scaledGraphics.setColor(TimedDrawer.numberTable[4]);
            }
            // bar shrinks as the elapsed time approaches the duration
            final int n5 = (int)(n4 * 18L / this.durationMs);
            // Example: durationMs 1000 and 500 ms elapsed give n5 = 500*18/1000 = 9, so the fill's
            // top moves down 9 and its height drops by 9; the product is computed in long.
            scaledGraphics.fillRect(n - TimedDrawer.numberTable[5], n2 - TimedDrawer.numberTable[5] + n5, TimedDrawer.numberTable[6], TimedDrawer.numberTable[6] - n5);
        }
        else {
            // flashing is reset only by a draw after the period ends; isWithinDuration leaves it
            // alone.
            this.flashing = (TimedDrawer.numberTable[0] != 0);
        }
    }
    
    private static void initStatics() {
        if (TimedDrawer.opaqueFlag != TimedDrawer.opaqueFlag) {
            final int n = TimedDrawer.opaqueFlag;
        }
        TimedDrawer.stringTable = decodeString(new byte[0]);
    }
    
    // decodes an obfuscated string; the last two bytes hold a checksum, "" when it does not match
    private static String decodeString(final byte[] array) {
        if (TimedDrawer.opaqueFlag != TimedDrawer.opaqueFlag) {
            final int n = TimedDrawer.opaqueFlag;
        }
        final int n2 = array.length - 2;
        final byte[] array2 = new byte[n2];
        final byte[] array3 = {};
        for (int i = 0; i < n2; ++i) {
            array2[i] = (byte)((array[i] & 0xff ^ i * 13 & 0xff ^ (array3[i * 7 + 3 & 0xF] & 0xff)) - (array3[i & 0xF] & 0xff) & 0xff);
        }
        int n3 = 0;
        for (int j = 0; j < n2; ++j) {
            n3 = n3 * 31 + (array2[j] & 0xff) & 0xFFFF;
        }
        if (n3 != ((array[n2] & 0xff) << 8 | (array[n2 + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(array2, 0, n2, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    public final boolean isWithinDuration() {
        if (TimedDrawer.opaqueFlag != TimedDrawer.opaqueFlag) {
            final int n = TimedDrawer.opaqueFlag;
        }
        // Returns the boolean form of table entry 7 while the period lasts, and of entry 0 after
        // it ends.
        if (System.currentTimeMillis() - this.startTime < this.durationMs) {
            return TimedDrawer.numberTable[7] != 0;
        }
        return TimedDrawer.numberTable[0] != 0;
    }
    
    // packs every four chars of the decoded string into one int
    private static void initNumberTable() {
        if (TimedDrawer.opaqueFlag != TimedDrawer.opaqueFlag) {
            final int n = TimedDrawer.opaqueFlag;
        }
        final String stringTable = TimedDrawer.stringTable;
        TimedDrawer.numberTable = new int[stringTable.length() / 4];
        for (int i = 0; i < TimedDrawer.numberTable.length; ++i) {
            TimedDrawer.numberTable[i] = (stringTable.charAt(i * 4) << 24 | stringTable.charAt(i * 4 + 1) << 16 | stringTable.charAt(i * 4 + 2) << 8 | stringTable.charAt(i * 4 + 3));
        }
    }
    
    public final int getWidth() {
        if (TimedDrawer.opaqueFlag != TimedDrawer.opaqueFlag) {
            final int n = TimedDrawer.opaqueFlag;
        }
        // When Settings2 flags an override, its width wins over this drawer's default.
        return Settings2.widthOverridden ? Settings2.overrideWidth : this.defaultWidth;
    }
    
    public final int getHeight() {
        if (TimedDrawer.opaqueFlag != TimedDrawer.opaqueFlag) {
            final int n = TimedDrawer.opaqueFlag;
        }
        return Settings2.heightOverridden ? Settings2.overrideHeight : this.defaultHeight;
    }
}
