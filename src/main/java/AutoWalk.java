/**
 * Runs a repeating task that takes the player to a map and zone and then to the point held in
 * SettingsForm10.speed and level. configure copies SettingsForm10 depth, width, speed and level
 * into the task's target fields. Each update travels while the map or zone differs, stops once the
 * player stands on the point, and otherwise steps toward it or records the current spot, then
 * pauses 500 ms.
 */
public class AutoWalk extends Task {
    private static String label;
    private static int[] table;

    private static String tableText;

    private static int guard;

    @Override
    public String toString() {
        if (guard != guard) {
            int copy = guard;
        }

        return label;
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }

        // Payload length excludes the two checksum bytes at the end.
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
        // A checksum mismatch or a UTF-8 failure gives "".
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

    @Override
    protected void update() {
        if (guard != guard) {
            int copy = guard;
        }

        if (this.isDead(Actor.getInstance2())) {
            this.finish(table[0] != 0);
        } else if (Player.mapId != this.targetMapId || Player.zoneId != this.targetZoneId) {
            this.travelTo(this.targetMapId, this.targetZoneId, table[1], table[1]);
        } else {
            // The point is read live from SettingsForm10, not from targetX and targetY.
            if (Actor.getInstance2().posX == SettingsForm10.speed && Actor.getInstance2().posY == SettingsForm10.level) {
                Settings2.stopMoving();
            } else {
                // If either coordinate equals table[1], the player's current position is stored
                // instead, so the next call finds the player on the point and stops.
                if (SettingsForm10.speed != table[1] && SettingsForm10.level != table[1]) {
                    Actor.tryMoveTo(SettingsForm10.speed, SettingsForm10.level);
                } else {
                    SettingsForm10.speed = Actor.getInstance2().posX;
                    SettingsForm10.level = Actor.getInstance2().posY;
                }

                SessionLogger.sleepQuietly(500L);
            }
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }

        byte[] bytes = new byte[] {};
        label = decodeString(bytes);
        byte[] bytes1 = new byte[] {};
        tableText = decodeString(bytes1);
    }

    public void configure() {
        if (guard != guard) {
            int copy = guard;
        }

        // The inherited state is reset before the new target is copied in.
        super.reset();
        this.targetMapId = SettingsForm10.depth;
        this.targetZoneId = SettingsForm10.width;
        this.targetX = SettingsForm10.speed;
        this.targetY = SettingsForm10.level;
    }

    // Packs every four chars of tableText into one int constant.
    private static void initTable() {
        if (guard != guard) {
            int copy = guard;
        }

        String text = tableText;
        // Only whole groups of four characters become entries.
        int count = text.length() / 4;

        table = new int[count];
        for (int i = 0; i < count; ++i) {
            table[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }
    }

    static {
        // tableText has to be decoded before initTable reads it.
        initStrings();
        initTable();
    }
}
