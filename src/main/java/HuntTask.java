public final class HuntTask extends Task {

	private long lastPauseStart;
	private long lastMoveTime;

    @Override
    public final String toString() {
        if(opaqueGuard != opaqueGuard) return "";
        return label;
    }

    @Override
    protected final void update() {
        if(opaqueGuard != opaqueGuard) return;
        if(isCurrent()) {
            if(Player.mapId != constants[1]) {
                finish(constants[2] != 0);
                return;
            }
            return;
        }
        if(!waiting && !active) {
            if(Player.mapId == constants[3]) {
                waiting = constants[2] != 0;
                active = constants[0] != 0;
                lastPauseStart = System.currentTimeMillis();
                return;
            }
            if(Player.mapId == SettingsForm4.levelValue && Player.zoneId == SettingsForm4.scoreValue) {
                Actor actor;
                if((actor = Game.findNpc(constants[0])) != null && Actor.getInstance2().posX == actor.posX && Actor.getInstance2().posY == actor.posY) {
                    for(int i = constants[0]; i < Game.actors.size(); i++) {
                        Actor actor1;
                        if(SettingsForm4.containsToken((actor1 = (Actor) Game.actors.elementAt(i)).label) && System.currentTimeMillis() - lastMessageTime >= 5000L) {
                            PacketSender.getInstance().sendShortString((short) constants[4], actor1.label);
                            GameScreen3.clearKeyFlags();
                            lastMessageTime = System.currentTimeMillis();
                            return;
                        }
                    }

                    return;
                }
                if(actor != null)
                    Actor.tryMoveTo(actor.posX, actor.posY);
                SessionLogger.sleepQuietly(1000L);
                return;
            }
            if(Player.mapId == constants[1] || Player.mapId == constants[5] || Player.mapId == constants[6]) {
                SessionLogger.sleepQuietly(1000L);
                leave();
                return;
            }
            travelTo(SettingsForm4.levelValue, SettingsForm4.scoreValue, constants[7], constants[7]);
            return;
        }
        if(waiting && !active) {
            if(Player.mapId == constants[1]) {
                waiting = constants[2] != 0;
                active = constants[2] != 0;
                lastMoveTime = System.currentTimeMillis();
                return;
            }
            if(Player.mapId == constants[3]) {
                Actor actor;
                if((actor = Game.findNpc(constants[0])) != null && Actor.getInstance2().posX == actor.posX && Actor.getInstance2().posY == actor.posY) {
                    if(System.currentTimeMillis() - lastAlarmTime >= 3000L) {
                        PacketSender.getInstance().sendShortString((short) constants[8], String.valueOf(SettingsForm4.speedValue));
                        GameScreen3.clearKeyFlags();
                        SessionLogger.sleepQuietly(3000L);
                        lastAlarmTime = System.currentTimeMillis();
                    }
                    return;
                }
                if(actor != null)
                    Actor.tryMoveTo(actor.posX, actor.posY);
                SessionLogger.sleepQuietly(1000L);
                lastAlarmTime = System.currentTimeMillis();
                return;
            }
            if(System.currentTimeMillis() - lastPauseStart > 30000L) {
                waiting = constants[0] != 0;
                active = constants[0] != 0;
                return;
            }
            return;
        }
        if(waiting && active) {
            if(Player.mapId != constants[1]) {
                waiting = constants[0] != 0;
                active = constants[0] != 0;
                lastMoveTime = System.currentTimeMillis();
                SessionLogger.sleepQuietly(2000L);
                return;
            }
            if(System.currentTimeMillis() - lastMoveTime >= 59000L) {
                Actor actor = null;
                for(int i = constants[0]; i < Game.actors.size(); i++) {
                    Actor actor2;
                    if(SettingsForm4.containsToken((actor2 = (Actor) Game.actors.elementAt(i)).label)) {
                        actor = actor2;
                        break;
                    }
                }

                if(actor == null) {
                    if(System.currentTimeMillis() - lastMoveTime > 300000L) {
                        waiting = constants[0] != 0;
                        active = constants[0] != 0;
                        lastMoveTime = System.currentTimeMillis();
                        SessionLogger.sleepQuietly(2000L);
                    }
                    return;
                }
                if(activeDrawer != null && actor.energy > 0) {
                    TimedDrawer timedDrawer = activeDrawer;
                    Actor actor2 = Actor.getInstance2();
                    if(timedDrawer.context.autoSave == constants[4]) {
                        PacketSender.getInstance().sendStringH(timedDrawer.entry.key);
                        PacketSender.getInstance().sendEmptyAE();
                    } else {
                        if((timedDrawer.context.autoSave == constants[2] || timedDrawer.context.autoSave == constants[8]) && (FixedTrig.abs(actor2.posX - actor.posX) > timedDrawer.defaultHeight + constants[9] || FixedTrig.abs(actor2.posY - actor.posY) > timedDrawer.defaultWidth + constants[9]) && System.currentTimeMillis() - lastSkillTime > 1500L) {
                            approach(actor, 50L);
                            lastSkillTime = System.currentTimeMillis();
                        }
                        selectedItems.removeAllElements();
                        selectedTargets.removeAllElements();
                        selectedTargets.addElement(actor);
                        PacketSender.getInstance().sendStringH(timedDrawer.entry.key);
                        PacketSender.getInstance().sendSelection(selectedItems, selectedTargets, constants[4]);
                    }
                    if(System.currentTimeMillis() - timedDrawer.startTime >= timedDrawer.durationMs + 50L) {
                        timedDrawer.startTime = System.currentTimeMillis();
                        timedDrawer.flashing = constants[2] != 0;
                        if(!Settings2.effectsDisabled)
                            actor2.showEffect(Game.skillEffects[timedDrawer.context.skillId], constants[0]);
                    }
                    lastActionTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public final void reset() {
        if(opaqueGuard != opaqueGuard) return;
        super.reset();
        waiting = constants[0] != 0;
        active = constants[0] != 0;
    }

    private long lastSkillTime;
    private long lastMessageTime;
    private long lastAlarmTime = 0L;
    private static boolean waiting;
    private static boolean active;
    private static int opaqueGuard;
    private static int[] constants;
    private static String label; private static String encodedTable;
    static {
        initStrings();
        initIntTable();
        waiting = constants[0] != 0;
        active = constants[0] != 0;
    }

    // Unpacks four chars of the decoded table into each int constant.
    private static void initIntTable() {
        if(opaqueGuard != opaqueGuard) return;
        String packed = encodedTable;
        int count = packed.length() / 4;
        constants = new int[count];
        for(int i = 0; i < count; i++) {
            constants[i] = ((packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3));
        }
    }

    // Returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] bytes) {
        if(opaqueGuard != opaqueGuard) return "";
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
        if(opaqueGuard != opaqueGuard) return;
        label = decodeString(new byte[] {});
        encodedTable = decodeString(new byte[] {});
    }

}
