public final class CombatTask extends Task {

    private static int opaqueGuard;
    private static int[] constants;
    private boolean sentWarning;
    private long lastAlertTime = 0L;
    private long stateStartTime;
    public int pendingSkill;
    private static boolean waiting;
    private static boolean active;
    public boolean ready;

    @Override
    protected final void update() {
        if (opaqueGuard != opaqueGuard);
        
        if(isCurrent()) {
            if(Player.mapId != constants[2]) {
                finish(constants[3] != 0);
                return;
            }
            if(SettingsForm4.extraFlag) {
                boolean flag = ready;
                return;
            }
        } else if(!waiting && !active) {
            if(Player.mapId == constants[4]) {
                waiting = constants[3] != 0;
                active = constants[0] != 0;
                stateStartTime = System.currentTimeMillis();
                return;
            }
            if(Player.mapId != SettingsForm4.levelValue || Player.zoneId != SettingsForm4.scoreValue) {
                if(Player.mapId == constants[2] || Player.mapId == constants[5] || Player.mapId == constants[6]) {
                    SessionLogger.sleepQuietly(1000L);
                    leave();
                    return;
                }
                travelTo(SettingsForm4.levelValue, SettingsForm4.scoreValue, constants[1], constants[1]);
                return;
            }
            if(!sentWarning) {
                int before = SignalGate.readCountB();
                Game.performAction(constants[7], constants[3], constants[0]);
                if(SignalGate.awaitChangeB(before)) {
                    sentWarning = constants[3] != 0;
                    SessionLogger.sleepQuietly(1000L);
                }
            }
            if(pendingSkill > 0) {
                PacketSender.getInstance().sendIntD(pendingSkill);
                pendingSkill = constants[1];
                return;
            }
        } else if(waiting && !active) {
            if(Player.mapId == constants[2]) {
                waiting = constants[3] != 0;
                active = constants[3] != 0;
                return;
            }
            if(Player.mapId == constants[4]) {
                Actor actor;
                if((actor = Game.findNpc(constants[0])) != null && Actor.getInstance2().posX == actor.posX && Actor.getInstance2().posY == actor.posY) {
                    if(System.currentTimeMillis() - lastAlertTime >= 2000L) {
                        PacketSender.getInstance().sendShortString((short) constants[8], String.valueOf(SettingsForm4.speedValue));
                        GameScreen3.clearKeyFlags();
                        SessionLogger.sleepQuietly(3000L);
                        lastAlertTime = System.currentTimeMillis();
                    }
                    return;
                }
                if(actor != null)
                    Actor.tryMoveTo(actor.posX, actor.posY);
                SessionLogger.sleepQuietly(1000L);
                lastAlertTime = System.currentTimeMillis();
                return;
            }
            if(System.currentTimeMillis() - stateStartTime > 30000L) {
                waiting = constants[0] != 0;
                active = constants[0] != 0;
                return;
            }
        } else if(waiting && active && Player.mapId != constants[2]) {
            waiting = constants[0] != 0;
            active = constants[0] != 0;
            SessionLogger.sleepQuietly(1000L);
        }
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard);
        
        return label;
    }

    @Override
    public final void reset() {
        if (opaqueGuard != opaqueGuard);
        
        super.reset();
        waiting = constants[0] != 0;
        active = constants[0] != 0;
        pendingSkill = constants[1];
        ready = constants[0] != 0;
        sentWarning = constants[0] != 0;
    }
    private static String label; private static String encodedTable;
    static {
        initStrings();
        initIntTable();
        waiting = constants[0] != 0;
        active = constants[0] != 0;
    }

    // Unpacks four chars of the decoded table into each int constant.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard);
        
        String packed = encodedTable;
        int count = packed.length() / 4;
        constants = new int[count];
        for(int i = 0; i < count; i++) {
            constants[i] = ((packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3));
        }
    }

    // Returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] bytes) {
        if (opaqueGuard != opaqueGuard);
        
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

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard);
        
        label = decodeString(new byte[] {});
        encodedTable = decodeString(new byte[] {});
    }

}
