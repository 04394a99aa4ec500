/**
 * Holds map lookup tables as static ObjectMaps keyed by the decimal string of a numeric id, and is
 * also the entry type stored in them: each instance carries a depth, an x/y offset and its own
 * children map of further instances. Class initialisation first decodes an embedded byte block
 * into text, then packs that text into intTableR, whose values set loop starts, limits and array
 * sizes throughout. loadTables then clears most tables and refills them in a fixed order from one
 * packet, so its reading order must match the packet's layout exactly.
 */
public final class MapTables {
    private static int opaqueGuardR = 0;
    /**
     * Integers packed from encodedTextR by initIntTableR; instance initialisers and every loop in
     * loadTables read it, so it must be filled before any instance exists.
     */
    private static int[] intTableR;
    private static String encodedTextR;

    public static ObjectMap wallTable;
    public static ObjectMap groundTable;
    public static ObjectMap roofTable;
    public static ObjectMap decorTable;
    /**
     * Filled by loadTables but, unlike the other tables, not cleared there, so ids from an earlier
     * load stay until the same id is written again.
     */
    private static ObjectMap spellTable;
    public static ObjectMap overlayTable;
    public static ObjectMap objectTable;
    public static ObjectMap animationTable;
    /**
     * Both offsets start from intTableR[0] at construction; loadTables overwrites them only for
     * child entries, so top-level entries keep this value.
     */
    public int offsetX = intTableR[0];
    public int offsetY = intTableR[0];
    public int depth;
    public ObjectMap children = new ObjectMap();

    static {
        // Order matters: initIntTableR reads encodedTextR, so the text must be decoded first.
        initEncodedTextR();
        initIntTableR();
        objectTable = new ObjectMap();
        wallTable = new ObjectMap();
        groundTable = new ObjectMap();
        roofTable = new ObjectMap();
        decorTable = new ObjectMap();
        overlayTable = new ObjectMap();
        spellTable = new ObjectMap();
        animationTable = new ObjectMap();
    }

    private static void initEncodedTextR() {
        int g = opaqueGuardR;
        if (g != opaqueGuardR) g = opaqueGuardR;

        byte[] data = {};
        encodedTextR = decodeTextR(data);
    }

    private static String decodeTextR(byte[] encoded) {
        int g = opaqueGuardR;
        if (g != opaqueGuardR) g = opaqueGuardR;
        // The last two bytes of the input are a big-endian checksum rather than payload, so only
        // the first len bytes are decoded.
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with a position mask (i*13)&0xFF and one key byte, then reduced
            // by a second key byte; key indices wrap within 0..15, so the key needs at least 16
            // bytes. For i = 2 the k1 index is 17&15 = 1, the k2 index is 2 and the mask is 26.
            int k1 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int k2 = key[i & 0xF] & 0xFF;
            buf[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ k1) - k2);
        }
        int chk = 0;
        // The checksum is a base-31 rolling hash kept to 16 bits; for decoded bytes 1 and 2 it
        // goes 1, then 1*31+2 = 33.
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // A checksum mismatch or an encoding failure yields an empty string rather than an
        // exception.
        if (chk != expected) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initIntTableR() {
        int g = opaqueGuardR;
        if (g != opaqueGuardR) g = opaqueGuardR;

        String s = encodedTextR;
        // Every four chars form one int; chars past the last multiple of four are dropped, and an
        // empty string gives an empty table.
        int n = s.length() / 4;
        intTableR = new int[n];
        for (int i = 0; i < n; i++) {
            int ch0 = s.charAt(i * 4);
            int ch1 = s.charAt(i * 4 + 1);
            int ch2 = s.charAt(i * 4 + 2);
            int ch3 = s.charAt(i * 4 + 3);
            // Chars are shifted by 24, 16, 8 and 0 bits and ORed, so chars 0, 0, 1, 2 give 0x0102
            // = 258; a char above 0xFF spills into the neighbouring byte.
            intTableR[i] = (ch0 << 24) | (ch1 << 16) | (ch2 << 8) | ch3;
        }
    }

    public static void loadTables(PacketBuffer packet) {
        int g = opaqueGuardR;
        if (g != opaqueGuardR) g = opaqueGuardR;
        // Any read failure, such as a truncated packet, is swallowed, leaving the tables holding
        // whatever entries were put before the failure.
        try {
            groundTable.table.clear();
            objectTable.table.clear();
            wallTable.table.clear();
            overlayTable.table.clear();
            roofTable.table.clear();
            decorTable.table.clear();
            animationTable.table.clear();

            // One unsigned count (0..255) is shared by the object, wall and ground sections, so
            // all three read the same number of entries.
            int count = packet.getDataInput().readUnsignedByte();
            for (int i = intTableR[0]; i < count; i++) {
                // Each entry is a signed byte child count, a short id and a short depth; a
                // negative child count reads no children.
                byte childCount = packet.getDataInput().readByte();
                short id = packet.getDataInput().readShort();
                short depth = packet.getDataInput().readShort();
                MapTables entry = new MapTables();
                entry.depth = depth;

                // j steps by 3 while below childCount - intTableR[1], so childCount counts shorts
                // rather than records: if that limit is 9 above the start, three child records of
                // three shorts each are read.
                for (int j = intTableR[0]; j < childCount - intTableR[1]; j += 3) {
                    short childId = packet.getDataInput().readShort();
                    short childX = packet.getDataInput().readShort();
                    short childY = packet.getDataInput().readShort();
                    MapTables child = new MapTables();
                    child.offsetX = childX;
                    child.offsetY = childY;
                    // Children are keyed by their id string, so a repeated child id replaces the
                    // earlier child in the same entry.
                    entry.children.put(String.valueOf(childId), child);
                }
                // Ids are signed shorts, so keys run from -32768 to 32767 as text; a repeated id
                // overwrites the previous entry.
                objectTable.put(String.valueOf(id), entry);
            }

            for (int i = intTableR[0]; i < count; i++) {
                byte childCount = packet.getDataInput().readByte();
                short id = packet.getDataInput().readShort();
                short depth = packet.getDataInput().readShort();
                MapTables entry = new MapTables();
                entry.depth = depth;

                for (int j = intTableR[0]; j < childCount - intTableR[1]; j += 3) {
                    short childId = packet.getDataInput().readShort();
                    short childX = packet.getDataInput().readShort();
                    short childY = packet.getDataInput().readShort();
                    MapTables child = new MapTables();
                    child.offsetX = childX;
                    child.offsetY = childY;
                    entry.children.put(String.valueOf(childId), child);
                }
                wallTable.put(String.valueOf(id), entry);
            }

            for (int i = intTableR[0]; i < count; i++) {
                byte childCount = packet.getDataInput().readByte();
                short id = packet.getDataInput().readShort();
                short depth = packet.getDataInput().readShort();
                MapTables entry = new MapTables();
                entry.depth = depth;

                for (int j = intTableR[0]; j < childCount - intTableR[1]; j += 3) {
                    short childId = packet.getDataInput().readShort();
                    short childX = packet.getDataInput().readShort();
                    short childY = packet.getDataInput().readShort();
                    MapTables child = new MapTables();
                    child.offsetX = childX;
                    child.offsetY = childY;
                    entry.children.put(String.valueOf(childId), child);
                }
                groundTable.put(String.valueOf(id), entry);
            }

            int spellCount = packet.getDataInput().readUnsignedByte();
            // Spell entries carry no children and i steps by 2, so about half of spellCount pairs
            // are read: a count six above the start reads three id/depth pairs.
            for (int i = intTableR[0]; i < spellCount; i += 2) {
                short id = packet.getDataInput().readShort();
                short depth = packet.getDataInput().readShort();
                MapTables entry = new MapTables();
                entry.depth = depth;
                spellTable.put(String.valueOf(id), entry);
            }

            // A second unsigned count is shared by the roof, decor and overlay sections that
            // follow.
            int roofCount = packet.getDataInput().readUnsignedByte();
            for (int i = intTableR[0]; i < roofCount; i++) {
                byte childCount = packet.getDataInput().readByte();
                short id = packet.getDataInput().readShort();
                short depth = packet.getDataInput().readShort();
                MapTables entry = new MapTables();
                entry.depth = depth;

                for (int j = intTableR[0]; j < childCount - intTableR[1]; j += 3) {
                    short childId = packet.getDataInput().readShort();
                    short childX = packet.getDataInput().readShort();
                    short childY = packet.getDataInput().readShort();
                    MapTables child = new MapTables();
                    child.offsetX = childX;
                    child.offsetY = childY;
                    entry.children.put(String.valueOf(childId), child);
                }
                roofTable.put(String.valueOf(id), entry);
            }

            for (int i = intTableR[0]; i < roofCount; i++) {
                byte childCount = packet.getDataInput().readByte();
                short id = packet.getDataInput().readShort();
                short depth = packet.getDataInput().readShort();
                MapTables entry = new MapTables();
                entry.depth = depth;

                for (int j = intTableR[0]; j < childCount - intTableR[1]; j += 3) {
                    short childId = packet.getDataInput().readShort();
                    short childX = packet.getDataInput().readShort();
                    short childY = packet.getDataInput().readShort();
                    MapTables child = new MapTables();
                    child.offsetX = childX;
                    child.offsetY = childY;
                    entry.children.put(String.valueOf(childId), child);
                }
                decorTable.put(String.valueOf(id), entry);
            }

            for (int i = intTableR[0]; i < roofCount; i++) {
                byte childCount = packet.getDataInput().readByte();
                short id = packet.getDataInput().readShort();
                short depth = packet.getDataInput().readShort();
                MapTables entry = new MapTables();
                entry.depth = depth;

                for (int j = intTableR[0]; j < childCount - intTableR[1]; j += 3) {
                    short childId = packet.getDataInput().readShort();
                    short childX = packet.getDataInput().readShort();
                    short childY = packet.getDataInput().readShort();
                    MapTables child = new MapTables();
                    child.offsetX = childX;
                    child.offsetY = childY;
                    entry.children.put(String.valueOf(childId), child);
                }
                overlayTable.put(String.valueOf(id), entry);
            }

            // The animation count is a signed byte, so values above 127 arrive negative and skip
            // the section.
            byte animCount = packet.getDataInput().readByte();
            for (int i = intTableR[0]; i < animCount; i++) {
                short id = packet.getDataInput().readShort();
                // Each animation holds intTableR[2] frame lists, each prefixed by a signed byte
                // frame count and followed by that many shorts.
                int[][] animFrames = new int[intTableR[2]][];
                for (int d = intTableR[0]; d < intTableR[2]; d++) {
                    int frameCount = packet.getDataInput().readByte();
                    // A negative frame count makes this allocation throw, which the outer catch
                    // swallows, ending the load.
                    animFrames[d] = new int[frameCount];
                    for (int f = intTableR[0]; f < frameCount; f++) {
                        animFrames[d][f] = packet.getDataInput().readShort();
                    }
                }
                // Unlike the other tables, this one stores int[][] frame arrays rather than
                // MapTables entries.
                animationTable.put(String.valueOf(id), animFrames);
            }
        } catch (Exception ignored) {
        }
    }

}
