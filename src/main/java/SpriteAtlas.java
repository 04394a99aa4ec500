/*
 * Draws sprites from two sources: a region table that maps an index to a rectangle on one of the
 * loaded sheet images, and a per-id image cache for indexes whose rectangle does not fit a loaded
 * sheet. initialize fills the table from RMS and loadSheets loads the sheets; both must run before
 * an in-range index is drawn. On a cache miss the image is read from RMS under the id's decimal
 * string, and if that fails the id is sent through PacketSender, again only after 60 s. cacheData
 * puts bytes into the same cache, and evictStale drops entries whose draw stamp is over 180 s old.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteAtlas {

    private static int opaqueFlag = 0;
    private static String sheetPath1;
    private static String sheetPath2;
    private static String sheetPath3;
    private static String sheetPath4;
    private static String sheetPath5;
    private static String regionDataPath;
    private static String numbersSource;
    private static int[] numbers;
    /**
     * Source rectangle fields, set only by the five-argument constructor and narrowed to short.
     */
    public short srcX;
    public short srcY;
    public short srcWidth;
    public short srcHeight;

    /**
     * Indexed by the sheet column of a region row. It is null until loadSheets runs and null again
     * after releaseImages.
     */
    private static Image sheetImages[];
    /**
     * One row per region. Column numbers[1] holds the sheet index, and columns numbers[2] to
     * numbers[5] hold the source x, y, width and height, in the order loadRegions reads them.
     */
    public static int regions[][];

    /**
     * Maps an id's decimal string (42 becomes "42") to a TimedImage. The same string names the
     * id's RMS record.
     */
    public static Hashtable entryCache;

    static {
        // initStrings must precede initNumbers, which packs numbersSource.
        initStrings();
        initNumbers();
        entryCache = new Hashtable();
    }

    /**
     * regionId is not stored, and each coordinate is cast to short, so values outside
     * -32768..32767 wrap.
     */
    public SpriteAtlas(int regionId, int x, int y, int width, int height) {
        srcX = (short)x;
        srcY = (short)y;
        srcWidth = (short)width;
        srcHeight = (short)height;
    }

    /**
     * Fills the static regions table; the instance itself holds no state.
     */
    public SpriteAtlas() {
        loadRegions();
    }

    public static void releaseImages() {
        if (opaqueFlag != 1)
            opaqueFlag = opaqueFlag;
        // After this, any in-range index given to the draw or ready methods dereferences a null
        // array until loadSheets runs again.
        sheetImages = null;
        System.gc();
    }

    public static boolean isRegionReady(int regionIndex) {
        if (opaqueFlag != 0)
            opaqueFlag = opaqueFlag;
        // The cache path is taken when the index is past the table, when the stored x or width
        // reaches the sheet width, or when y or height reaches its height. Each value is checked
        // alone, not x plus width. The index is tested first, so an index beyond the table never
        // touches sheetImages.
        if (regionIndex >= regions.length || regions[regionIndex][numbers[2]] >= sheetImages[regions[regionIndex][numbers[1]]].getWidth() || regions[regionIndex][numbers[4]] >= sheetImages[regions[regionIndex][numbers[1]]].getWidth() || regions[regionIndex][numbers[3]] >= sheetImages[regions[regionIndex][numbers[1]]].getHeight() || regions[regionIndex][numbers[5]] >= sheetImages[regions[regionIndex][numbers[1]]].getHeight()) {
            TimedImage cached = (TimedImage)entryCache.get(String.valueOf(regionIndex));
            if (cached == null) {
                cached = new TimedImage();
                entryCache.put(String.valueOf(regionIndex), cached);
                // A null decode means no stored copy, so the id is requested and lastAccess
                // records when.
                cached.image = ImageCodec.decodeImage(RMS.loadBytes(String.valueOf(regionIndex)));
                if (cached.image == null) {
                    cached.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntL(regionIndex);
                }
                // The method returns numbers[1] != 0 right after a request goes out and numbers[2]
                // != 0 in every other case.
                return numbers[1] != 0;
            }
            if (cached.image != null)
                return numbers[2] != 0;
            // A missing image is requested again only once more than 60 s have passed. Requested
            // at 10000 ms, a call at 70500 resends and one at 69000 does not.
            if (cached.image == null && System.currentTimeMillis() - cached.lastAccess > 60000L) {
                cached.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntL(regionIndex);
                return numbers[1] != 0;
            }
            return numbers[2] != 0;
        }
        return numbers[2] != 0;
    }

    public static void loadSheets() {
        if (opaqueFlag != 1)
            opaqueFlag = opaqueFlag;
        // The old array is released and collected before the new images load, so both sets need
        // not be in memory together.
        sheetImages = null;
        System.gc();
        // Slots numbers[1] to numbers[5] take the five sheets, in the order their paths were set.
        Image loaded[] = new Image[numbers[0]];
        loaded[numbers[1]] = GameScreen3.loadImage(sheetPath1);
        loaded[numbers[2]] = GameScreen3.loadImage(sheetPath2);
        loaded[numbers[3]] = GameScreen3.loadImage(sheetPath3);
        loaded[numbers[4]] = GameScreen3.loadImage(sheetPath4);
        loaded[numbers[5]] = GameScreen3.loadImage(sheetPath5);
        sheetImages = loaded;
        int[] pixel = new int[numbers[2]];
        pixel[numbers[1]] = numbers[6];
        Image.createRGBImage(pixel, numbers[2], numbers[2], numbers[2] != 0);
    }

    public static void cacheData(int assetId, byte[] data) {
        if (opaqueFlag != 0)
            opaqueFlag = opaqueFlag;
        // The entry is created if absent, so data can arrive before any draw asked for it. An
        // image already decoded is replaced.
        TimedImage cached = (TimedImage)entryCache.get(String.valueOf(assetId));
        if (cached == null) {
            cached = new TimedImage();
            entryCache.put(String.valueOf(assetId), cached);
        }
        cached.image = ImageCodec.decodeImage(data);
        // The bytes are saved to RMS under the same key unless GameMidlet.mode equals numbers[2],
        // so a later cache miss can load them without a request.
        if (GameMidlet.mode != numbers[2])
            RMS.saveBytes(String.valueOf(assetId), data);
    }

    public static void drawRegion(ScaledGraphics gfx, int regionIndex, int x, int y, int transform, int anchor) {
        if (opaqueFlag != 1)
            opaqueFlag = opaqueFlag;
        if (regionIndex >= regions.length || regions[regionIndex][numbers[2]] >= sheetImages[regions[regionIndex][numbers[1]]].getWidth() || regions[regionIndex][numbers[4]] >= sheetImages[regions[regionIndex][numbers[1]]].getWidth() || regions[regionIndex][numbers[3]] >= sheetImages[regions[regionIndex][numbers[1]]].getHeight() || regions[regionIndex][numbers[5]] >= sheetImages[regions[regionIndex][numbers[1]]].getHeight()) {
            TimedImage cached = (TimedImage)entryCache.get(String.valueOf(regionIndex));
            if (cached == null) {
                cached = new TimedImage();
                entryCache.put(String.valueOf(regionIndex), cached);
                cached.image = ImageCodec.decodeImage(RMS.loadBytes(String.valueOf(regionIndex)));
                if (cached.image == null) {
                    cached.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntL(regionIndex);
                }
            } else if (cached.image == null && System.currentTimeMillis() - cached.lastAccess > 60000L) {
                cached.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntL(regionIndex);
            }
            // The draw stamps created even while the image is still missing, which keeps an entry
            // in use clear of evictStale.
            if (cached != null) {
                if (cached.image != null)
                    gfx.drawRegion(cached.image, numbers[1], numbers[1], cached.image.getWidth(), cached.image.getHeight(), transform, x, y, anchor);
                cached.created = System.currentTimeMillis();
                return;
            }
            return;
        }
        // In-range regions are drawn straight from their sheet with the caller's transform and
        // anchor.
        gfx.drawRegion(sheetImages[regions[regionIndex][numbers[1]]], regions[regionIndex][numbers[2]], regions[regionIndex][numbers[3]], regions[regionIndex][numbers[4]], regions[regionIndex][numbers[5]], transform, x, y, anchor);
    }

    public static void evictStale() {
        if (opaqueFlag != 1)
            opaqueFlag = opaqueFlag;
        try {
            // Exceptions while walking and removing are swallowed, so a failure ends this pass and
            // keeps the remaining entries.
            Enumeration keys = entryCache.keys();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                TimedImage cached = (TimedImage)entryCache.get(key);
                // For example, with created at 0 and the clock at 180001 ms, the gap exceeds
                // 180000 and the entry goes. The next miss reloads the image from RMS or requests
                // it again.
                if (System.currentTimeMillis() - cached.created > 180000L)
                    entryCache.remove(key);
            }
        } catch (Exception e) {}
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decodeText(byte encoded[]) {
        if (opaqueFlag != 0)
            opaqueFlag = opaqueFlag;
        // The checksum is 31 times the running value plus each decoded byte, kept to 16 bits and
        // compared with the last two bytes.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] xorKey = {};
        for (int i = 0; i < len; i++)
            decoded[i] = (byte)((((encoded[i] & 0xFF) ^ (i * 13) & 0xFF ^ xorKey[(i * 7 + 3) & 0xF] & 0xFF) - (xorKey[i & 0xF] & 0xFF)) & 0xFF);
        int checksum = 0;
        for (int i = 0; i < len; i++)
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected)
            return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void loadRegions() {
        if (opaqueFlag != 0)
            opaqueFlag = opaqueFlag;
        try {
            // Record layout: a signed short count, then per region one unsigned byte and four
            // signed shorts, 9 bytes per row.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RMS.loadBytes(regionDataPath)));
            int count = dis.readShort();
            regions = new int[count][numbers[0]];
            // Rows are filled starting at index numbers[1].
            for (int i = numbers[1]; i < count; i++) {
                regions[i][numbers[1]] = dis.readUnsignedByte();
                regions[i][numbers[2]] = dis.readShort();
                regions[i][numbers[3]] = dis.readShort();
                regions[i][numbers[4]] = dis.readShort();
                regions[i][numbers[5]] = dis.readShort();
            }
        } catch (Exception e) {
            // Any read failure leaves an empty table, so every index then takes the per-id cache
            // path.
            regions = new int[0][];
        }
    }

    private static void initStrings() {
        if (opaqueFlag != 0)
            opaqueFlag = opaqueFlag;
        sheetPath1 = decodeText(new byte[] {});
        sheetPath2 = decodeText(new byte[] {});
        sheetPath3 = decodeText(new byte[] {});
        sheetPath4 = decodeText(new byte[] {});
        sheetPath5 = decodeText(new byte[] {});
        regionDataPath = decodeText(new byte[] {});
        // This must be set here, before initNumbers packs it.
        numbersSource = decodeText(new byte[] {});
    }

    public static void initialize() {
        if (opaqueFlag != 0)
            opaqueFlag = opaqueFlag;
        // Only the constructor's effect on regions matters; the instance is discarded.
        new SpriteAtlas();
    }

    public static void drawRegionScaled(ScaledGraphics gfx, int regionIndex, int x, int y, int w, int h, int param) {
        if (opaqueFlag != 0)
            opaqueFlag = opaqueFlag;
        // This is the same fit test as in drawRegion, with the same cache lookup and request
        // timing.
        if (regionIndex >= regions.length || regions[regionIndex][numbers[2]] >= sheetImages[regions[regionIndex][numbers[1]]].getWidth() || regions[regionIndex][numbers[4]] >= sheetImages[regions[regionIndex][numbers[1]]].getWidth() || regions[regionIndex][numbers[3]] >= sheetImages[regions[regionIndex][numbers[1]]].getHeight() || regions[regionIndex][numbers[5]] >= sheetImages[regions[regionIndex][numbers[1]]].getHeight()) {
            TimedImage cached = (TimedImage)entryCache.get(String.valueOf(regionIndex));
            if (cached == null) {
                cached = new TimedImage();
                entryCache.put(String.valueOf(regionIndex), cached);
                cached.image = ImageCodec.decodeImage(RMS.loadBytes(String.valueOf(regionIndex)));
                if (cached.image == null) {
                    cached.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendIntL(regionIndex);
                }
            } else if (cached.image == null && System.currentTimeMillis() - cached.lastAccess > 60000L) {
                cached.lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendIntL(regionIndex);
            }
            if (cached != null) {
                if (cached.image != null)
                    if (cached.image.getHeight() > numbers[7]) {
                        int frameW = cached.image.getWidth();
                        // Integer division truncates, so leftover rows at the bottom of the strip
                        // are never shown.
                        int frameH = cached.image.getHeight() / numbers[4];
                        gfx.drawRegion(cached.image, numbers[1], param * frameH, frameW, frameH, numbers[1], x, y, numbers[4]);
                    } else
                        gfx.drawRegion(cached.image, numbers[1], numbers[1], cached.image.getWidth(), cached.image.getHeight(), numbers[1], x, y, numbers[4]);
                cached.created = System.currentTimeMillis();
                return;
            }
            return;
        }
        // Unlike drawRegion, the transform and anchor here are fixed to numbers[1] and numbers[4].
        gfx.drawRegion(sheetImages[regions[regionIndex][numbers[1]]], regions[regionIndex][numbers[2]], regions[regionIndex][numbers[3]], regions[regionIndex][numbers[4]], regions[regionIndex][numbers[5]], numbers[1], x, y, numbers[4]);
    }

    public static int getRegionHeight(int regionIndex) {
        if (opaqueFlag != 1)
            opaqueFlag = opaqueFlag;
        // Reads the column loadRegions fills from the fourth short, the value drawRegion uses as
        // source height. There is no bounds check, so an index past the table throws.
        return regions[regionIndex][numbers[5]];
    }

    // Packs every four chars of the source string into one int.
    private static void initNumbers() {
        if (opaqueFlag != 0)
            opaqueFlag = opaqueFlag;
        String src = numbersSource;
        int len = src.length() / 4;
        numbers = new int[len];
        // Four chars are packed big-endian into each int, so 'A','B','C','D' give 0x41424344; a
        // trailing group shorter than four chars is dropped.
        for (int i = 0; i < len; i++)
            numbers[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
    }

}
