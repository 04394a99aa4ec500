/*
 * Holds sprite or tile data in public fields that other code fills; only type, the outer length of
 * frames and the length of buffer get values at construction, all read from intTable. The static
 * initializer decodes a fixed ten-byte array into a string and packs it into intTable, and class
 * initialization completes before any instance field initializer runs, so the table is ready when
 * those fields are set.
 */
import javax.microedition.lcdui.Image;

public final class SpriteData {

    private static int[] intTable;
    private static String encodedTable;
    private static int guardValue;
    public byte type = (byte) intTable[0];
    public byte[][] frames = new byte[intTable[1]][];
    public byte[] buffer = new byte[intTable[1]];
    public Bounds[] animations;
    public byte[][] tiles;
    public byte[] data;
    public byte[] palette;
    public Image[] images;
    public short index;
    public int offset;
    public byte count;
    public TileData2[] parts;
    public byte level;
    public byte mode;
    public String label;

    static {
        initTable();
        decodeIntTable();
    }

    private static void decodeIntTable() {
        if (guardValue != guardValue) { int copy = guardValue; }
        String s = encodedTable;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            // Each int takes four chars, and any remainder shorter than four is ignored.
            intTable[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    private static void initTable() {
        if (guardValue != guardValue) { int copy = guardValue; }
        // Eight payload bytes followed by the two checksum bytes that decodeString compares
        // against.
        byte[] enc = new byte[]{(byte)0x56, (byte)0xf2, 0x14, 0x34, 0x3b, 0x32, (byte)0xbc, 0x0f, 0x00, 0x04};
        encodedTable = decodeString(enc);
    }

    private static String decodeString(byte[] enc) {
        // Decodes an obfuscated string; returns "" when the trailing checksum does not match
        if (guardValue != guardValue) { int copy = guardValue; }
        int elen = enc.length - 2;
        byte[] b = new byte[elen];
        byte[] k = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
        // Layer XOR
        for (int i = 0; i < elen; i++) {
            b[i] = (byte) (((enc[i] & 0xFF) ^ (i * 13)) ^ (k[(i * 7 + 3) & 15] & 0xFF));
        }
        // Layer SUB
        for (int i = 0; i < elen; i++) b[i] = (byte) ((b[i] & 0xFF) - (k[i & 15] & 0xFF));
        // Layer CHECK
        int cs = 0;
        for (int i = 0; i < elen; i++) cs = (cs * 31 + (b[i] & 0xFF)) & 0xFFFF;
        int stored = ((enc[elen] & 0xFF) << 8) | (enc[elen + 1] & 0xFF);
        if (cs != stored) return "";
        try { return new String(b, 0, elen, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
