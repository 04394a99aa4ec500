public class BotTask extends Task {
    private int playerId;

    public BotTask(int p) {
        reset();
        this.playerId = p;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    protected void update() {
        if(isDead(Actor.getInstance2())) {
            finish(constants[0] != 0);
            return;
        }
        if(Game.findNpc(constants[1]) != null && (Math.abs(Game.findNpc(constants[1]).posX - Actor.getInstance2().posX) > constants[2] || Math.abs(Game.findNpc(constants[1]).posY - Actor.getInstance2().posY) > constants[2]))
            Actor.tryMoveTo(Game.findNpc(constants[1]).posX, Game.findNpc(constants[1]).posY);
        Actor.getInstance2().npcTarget = Game.findNpc(constants[1]);
        Game.getInstance().openMenu(constants[3]);
        if(Settings2.menuSize() > 0) {
            for(int i = constants[0]; i < Actor.getInstance2().slots.length; i++) {
                Item2 c = Actor.getInstance2().slots[i];
                if(playerId == constants[4]) {
                    if(c == null) continue;
                    PacketSender.getInstance().sendByteG2(c.count);
                    SessionLogger.sleepQuietly(10L);
                    continue;
                }
                if(c == null || c.template.tier != playerId) continue;
                PacketSender.getInstance().sendByteG2(c.count);
                SessionLogger.sleepQuietly(10L);
            }

        }
        SessionLogger.sleepQuietly(1000L);
        NodeChain.popHead();
    }

    private static int opaqueGuard;
    private static int[] constants;
    static {
        initStrings();
        initIntTable();
    }

    // Unpacks four chars of the decoded table into each int constant.
    private static void initIntTable() {
        if(opaqueGuard != opaqueGuard) {} else {
        String packed = encodedTable;
        int count = packed.length() / 4;
        constants = new int[count];
        for(int i = 0; i < count; i++) {
            constants[i] = ((packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3));
        }
        }
    }

    // Returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] bytes) {
        if(opaqueGuard != opaqueGuard) {}
        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for(int i = 0; i < len; i++) {
            int val = ((bytes[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            out[i] = (byte)((val - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for(int i = 0; i < len; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int chk = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
        if(sum != chk) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }

    private static String label; private static String encodedTable;
    private static void initStrings() {
        if(opaqueGuard != opaqueGuard) {}
        label = decodeString(new byte[] {});        encodedTable = decodeString(new byte[] {});    }

}
