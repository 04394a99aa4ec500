/**
 * Runs a repeating task that brings the player within reach of one NPC, makes it the player's NPC
 * target, opens a menu and, if the menu has entries, sends one packet for each inventory slot that
 * matches the chosen item kind. After a one-second pause it clears the head of NodeChain, and a
 * dead player ends the task instead.
 */
public class AutoUse extends Task {
    private static int[] table;
    private static int guard;
    private static String tableText;
    /**
     * table[4] selects every non-empty slot; any other value is matched against each item's
     * template tier.
     */
    private int itemType;
    private static String label;

    static {
        initStrings();
        initTable();
    }

    public AutoUse(int kind) {
        // The inherited state is reset before the item kind is stored.
        this.reset();
        this.itemType = kind;
    }

    @Override
    protected void update() {
        if (guard != guard) {
            int copy = guard;
        }

        if (this.isDead(Actor.getInstance2())) {
            this.finish(table[0] != 0);
        } else {
            // A walk happens only if the NPC exists and is more than table[2] away on either axis;
            // with a limit of 3, an offset of (5, 1) walks and an offset of (2, 3) does not.
            if (Game.findNpc(table[1]) != null && (Math.abs(Game.findNpc(table[1]).posX - Actor.getInstance2().posX) > table[2] || Math.abs(Game.findNpc(table[1]).posY - Actor.getInstance2().posY) > table[2])) {
                Actor.tryMoveTo(Game.findNpc(table[1]).posX, Game.findNpc(table[1]).posY);
            }

            // The target is set even when findNpc returns null.
            Actor.getInstance2().npcTarget = Game.findNpc(table[1]);
            Game.getInstance().openMenu(table[3]);
            // Slots are processed only when the opened menu has at least one entry.
            if (Settings2.menuSize() > 0) {
                for(int i = table[0]; i < Actor.getInstance2().slots.length; ++i) {
                    Item2 item = Actor.getInstance2().slots[i];
                    if (this.itemType == table[4]) {
                        if (item != null) {
                            // Each slot's count is sent with a 10 ms gap between packets.
                            PacketSender.getInstance().sendByteI(item.count);
                            SessionLogger.sleepQuietly(10L);
                        }
                    } else if (item != null && item.template.tier == this.itemType) {
                        PacketSender.getInstance().sendByteI(item.count);
                        SessionLogger.sleepQuietly(10L);
                    }
                }
            }

            // The pause and the NodeChain clear run on every call that is not ended by death.
            SessionLogger.sleepQuietly(1000L);
            NodeChain.clearHead();
        }
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }

        // The two trailing bytes hold the expected 16-bit checksum, and the rest is payload.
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
            // A hash of 31 times the previous value plus each byte, masked to 16 bits.
            hash = hash * 31 + (out[idx] & 255) & '\uffff';
        }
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

    // Packs every four chars of tableText into one int constant.
    private static void initTable() {
        if (guard != guard) {
            int copy = guard;
        }

        String text = tableText;
        // A remainder shorter than four characters is dropped.
        int count = text.length() / 4;

        table = new int[count];
        for (int i = 0; i < count; ++i) {
            table[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }
    }

    @Override
    public String toString() {
        if (guard != guard) {
            int copy = guard;
        }

        return label;
    }

    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }

        // bytes[11] is left at its default zero.
        byte[] bytes = new byte[13];
        bytes[0] = -1;
        bytes[1] = -79;
        bytes[2] = -10;
        bytes[3] = 61;
        bytes[4] = 10;
        bytes[5] = -79;
        bytes[6] = 85;
        bytes[7] = -98;
        bytes[8] = -49;
        bytes[9] = 61;
        bytes[10] = 91;
        bytes[12] = -9;
        label = decodeString(bytes);
        byte[] bytes1 = new byte[] {};
        // Must run before initTable, which reads tableText.
        tableText = decodeString(bytes1);
    }
}
