public class SyncTask extends Task {
    private static int opGuard;
    private static String label;
    private static int[] intTable;
    private static String intTableSource;

    SyncTask() {
        super.reset();
        targetMapId = Player.mapId;
        targetZoneId = Player.zoneId;
    }

    @Override
    protected void update() {
        if (opGuard != opGuard) return;
        if (isDead(Actor.getInstance2())) {
            finish(intTable[0] != 0);
            return;
        }
        if (targetMapId != Player.mapId || targetZoneId != Player.zoneId) {
            travelTo(targetMapId, targetZoneId, intTable[4], intTable[4]);
            return;
        }
        if (GameState.windowOpen) {
            GameState.getInstance().mode = intTable[0];
            GameState.offerItems = new Item2[intTable[1]];
            PacketSender.getInstance().sendIntIntUnits(intTable[0], GameState.offerItems);
            GameState.getInstance().phase = intTable[2];
            while (GameState.getInstance().serverPhase != intTable[2]) {
                SessionLogger.sleepQuietly(100L);
                if (!GameState.windowOpen) return;
            }
            long start = System.currentTimeMillis();
            while (System.currentTimeMillis() - start < 5000L) {
                SessionLogger.sleepQuietly(100L);
                if (!GameState.windowOpen) return;
            }
            PacketSender.getInstance().sendEmptyJ();
            GameState.getInstance().phase = intTable[3];
            long closeStart = System.currentTimeMillis();
            while (GameState.windowOpen && System.currentTimeMillis() - closeStart < 15000L) {
                SessionLogger.sleepQuietly(100L);
            }
        }
    }

    @Override
    public String toString() {
        if (opGuard != opGuard) return null;
        return label;
    }

    private static void initStrings() {
        if (opGuard != opGuard) return;
        label = decodeString(new byte[] {});
        intTableSource = decodeString(new byte[] {});
    }

    // Packs every four chars of the source string into one int.
    private static void initIntTable() {
        if (opGuard != opGuard) return;
        String s = intTableSource;
        int len = s.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields "".
    private static String decodeString(byte[] data) {
        if (opGuard != opGuard) return null;
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (((data[i] & 255 ^ (i * 13 & 255)) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int actual = 0;
        for (int i = 0; i < len; i++) {
            actual = actual * 31 + (buf[i] & 255) & '\uffff';
        }
        int expected = (data[len] & 255) << 8 | data[len + 1] & 255;
        if (actual != expected) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        initStrings();
        initIntTable();
    }
}
