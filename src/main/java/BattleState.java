/**
 * Drives one step of an automated in-game routine on each update: it checks the actor's energy,
 * then the tile index reported for two table values, and takes one of four branches. The branches
 * are finish, open a menu and clear the node chain, perform an action and send the matching
 * packet, or move beside an NPC and send an item id. Every number it compares or sends comes from
 * the static int table. The menu name and the toString title are strings decoded once in the
 * static block.
 */
public class BattleState extends Task {
    private static int[] table;
    private static String menuName;
    private static String title;
    private static String encodedTable;
    private static int n;

    static {
        // init must run before loadTable, which reads the encodedTable string that init assigns.
        init();
        loadTable();
    }

    /**
     * Reverses a per-byte XOR with (i*13)&255 and a key byte, followed by a key-byte subtraction,
     * and returns an empty string unless the last two input bytes equal the 16-bit checksum of the
     * result.
     */
    private static String decodeString(byte[] data) {
        int k = 0;
        int length = data.length;
        byte[] out = new byte[length - 2];

        byte[] key = new byte[]{};
        int mask = k + 13;
        int offset = k + 3;

        for (int i = 0; i < out.length; ++i) {
            int b = data[i] & 255;
            int m1 = (i * mask) & 255;
            int k1 = key[(offset + i * 7) & 15] & 255;
            int k2 = key[i & 15] & 255;
            int decoded = (b ^ m1 ^ k1) - k2;
            out[i] = (byte) decoded;
        }

        int checksum = 0;
        for (int i = 0; i < out.length; ++i) {
            checksum = (checksum * 31 + (out[i] & 255)) & 0xFFFF;
        }

        int expectedHigh = checksum >> 8;
        int expectedLow = checksum & 255;
        int actualHigh = data[out.length] & 255;
        int actualLow = data[out.length + 1] & 255;
        boolean isValid = (expectedHigh == actualHigh && expectedLow == actualLow);

        if (!isValid) return "";

        try {
            return new String(out, 0, out.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void init() {
        menuName = decodeString(new byte[]{});
        title = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

    private static void loadTable() {
        if (n != n) {
            int n = BattleState.n;
        }

        String encoded = encodedTable;
        // Four chars pack into one int, with the first char in the top byte; chars past the last
        // full group of four are dropped.
        int count = encoded.length() / 4;
        table = new int[count];

        for (int i = 0; i < count; ++i) {
            int base = i * 4;
            int b1 = encoded.charAt(base);
            int b2 = encoded.charAt(base + 1);
            int b3 = encoded.charAt(base + 2);
            int b4 = encoded.charAt(base + 3);
            int value = (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
            table[i] = value;
        }
    }

    @Override
    protected void update() {
        if (Actor.getInstance2().energy <= 0) {
            // This check comes first, so an actor with no energy ends the task before any menu,
            // movement or packet step.
            finish(table[0] != 0);
        } else if (Actor.getInstance2().findTileIndex(table[1]) != table[2]) {
            Settings2.open(menuName);
            NodeChain.clearHead();
        } else if (Actor.getInstance2().findTileIndex(table[3]) == table[2]) {
            Game.performAction(table[4], table[5], table[5]);
            PacketSender.getInstance().sendThreeBytesB(table[4], table[5], table[5]);
            SessionLogger.sleepQuietly(1000L);
        } else {
            Actor.tryMoveTo(Game.findNpc(table[4]).posX, Game.findNpc(table[4]).posY + table[6]);
            SessionLogger.sleepQuietly(500L);
            PacketSender.getInstance().sendIntN(Settings2.findItem(table[3]).id);
            SessionLogger.sleepQuietly(2500L);
        }
    }

    @Override
    public String toString() {
        return title;
    }

    public final void finish() {
        super.stop();
    }
}
