public class EntityAgent extends Task {
    public static int targetType;
    private static String emptyMessage;
    private static String displayName;
    private static String intTableSource;
    private static int[] intTable;
    private static int opaqueFlag;

    private int slotIndex;
    private int phase;

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeBytes(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        byte[] keyStream = {};
        int len = data.length - 2;
        byte[] chars = new byte[len];
        for (int i = 0; i < len; i++) {
            int dataByte = (data[i] & 0xff) ^ ((i * 13) & 0xff);
            int keyByte = keyStream[((i * 7 + 3) & 0x0f)] & 0xff;
            int xored = dataByte ^ keyByte;
            xored -= keyStream[i & 0x0f] & 0xff;
            chars[i] = (byte) xored;
        }
        int checkHash = 0;
        for (int i = 0; i < len; i++) {
            checkHash = ((checkHash * 31) + (chars[i] & 0xff)) & 0xffff;
        }
        int expectedHash = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (checkHash != expectedHash) {
            return "";
        }
        try {
            return new String(chars, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the source string into one int.
    private static void loadIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String s = intTableSource;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        emptyMessage = decodeBytes(new byte[]{});
        displayName = decodeBytes(new byte[]{});
        intTableSource = decodeBytes(new byte[]{});
    }

    boolean hasReadyEntry() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        Actor ship = Actor.getInstance2();
        for (int i = intTable[0]; i < ship.slots.length; i++) {
            Item2 item;
            if ((item = ship.slots[i]) == null ||
                    item.flagged ||
                    !CodeStatus.isKnownCode(item.template.itemId)
                    ) {
                continue;
            }
            return intTable[1] != 0;
        }
        return intTable[0] != 0;
    }

    public void setup(int type, int phase) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        super.reset();
        slotIndex = type;
        targetMapId = Player.mapId;
        targetZoneId = Player.zoneId;
        this.phase = phase;
    }

    private static MapObject findTarget() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        MapObject best = null;
        for (int i = intTable[0]; i < Game.mapObjects.size(); i++) {
            MapObject fb = (MapObject) Game.mapObjects.elementAt(i);
            if (fb.action == 0 || fb.action == intTable[1] || fb.typeId != targetType
                    ) {
                continue;
            }
            best = fb;
        }
        return best;
    }

    @Override
    public String toString() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return displayName;
    }

    @Override
    protected void update() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        if (isDead(Actor.getInstance2())) {
            if (Actor.debugEnabled) {
                finish(intTable[0] != 0);
            }
            return;
        }
        if (Actor.getInstance2().blocked && Actor.stopWhenBlocked) {
            abort();
            return;
        }
        if (targetMapId == Player.mapId && targetZoneId == Player.zoneId) {
            if (Settings2.freeSlotCount() <= intTable[2]) {
                if (hasReadyEntry()) {
                    pingEntries();
                    SessionLogger.sleepQuietly(200);
                }
            } else {
                if (phase == 0) {
                    if (Settings2.hasItem(slotIndex)) {
                        if (findTarget() == null) {
                            Item2 f = Settings2.findItem(slotIndex);
                            PacketSender.getInstance().sendIntN(f.count);
                            SessionLogger.sleepQuietly(300);
                        } else {
                            approachTarget(targetType, createLocation(Actor.targetX, Actor.targetY,
                                    Actor.targetRange));
                        }
                    } else {
                        Settings2.showMessage(emptyMessage);
                        Settings2.stopAll();
                    }
                }
                if (phase == intTable[1]) {
                    if (Settings2.hasItem(slotIndex)) {
                        Item2 f = Settings2.findItem(slotIndex);
                        PacketSender.getInstance().sendIntN(f.count);
                        SessionLogger.sleepQuietly(25);
                    } else {
                        Settings2.showMessage(emptyMessage);
                        Settings2.stopAll();
                    }
                }
            }
        } else {
            travelTo(targetMapId, targetZoneId, intTable[3], intTable[3]);
        }
    }

    void pingEntries() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        Actor ship = Actor.getInstance2();
        for (int i = intTable[0]; i < ship.slots.length; i++) {
            Item2 item;
            if ((item = ship.slots[i]) == null ||
                    item.flagged ||
                    !CodeStatus.isKnownCode(item.template.itemId) ||
                    !Effects.tryUse(item.count, item)
                    ) {
                continue;
            }
            SessionLogger.sleepQuietly(50);
        }
    }

    static {
        initStrings();
        loadIntTable();
        new SyncVector();
    }
}
