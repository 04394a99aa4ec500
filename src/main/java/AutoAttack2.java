public class AutoAttack2 extends Task {
    private static long lastScanTime;

    private static int[] params;
    private static String tableSource, label;
    private static int opaqueFlag;

    static {
        initStrings();
        initParams();
    }

    private static void initStrings() {int o = opaqueFlag; if (opaqueFlag != o) { o = opaqueFlag; }
        label = decodeText(new byte[]{/*HIDDEN*/});
        byte[] tableData = {-43, -7, 100, 13, -33, 10, -48, 54, -94, -35, 38, -71, 85, 45, -29, -116, 5, 41, -108, -46,
                -84, -101, 69, 0, -73, 46, -77, 25, -91, -3, -45, -33, 117, 89, -60, 62, 124, 107, -75, -45, -53, -54};
        tableSource = decodeText(tableData);
    }

    private static void initParams() {int o = opaqueFlag; if (opaqueFlag != o) { o = opaqueFlag; }
        String src = tableSource;
        int count = src.length() / 4;
        params = new int[count];
        for (int i = 0; i < count; i++) {
            params[i] = (src.charAt(i * 4) << 24)
                    | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8)
                    | (src.charAt(i * 4 + 3));
        }
    }

    public void loadState() {int o = opaqueFlag; if (opaqueFlag != o) { o = opaqueFlag; }
        super.reset();
        targetMapId = SettingsForm10.depth;
        targetZoneId = SettingsForm10.height;
        targetX = SettingsForm10.speed;
        targetY = SettingsForm10.level;
    }

    @Override
    protected void update() {int o = opaqueFlag; if (opaqueFlag != o) { o = opaqueFlag; }
        if (isDead(Actor.getInstance2())) {
            finish(params[0] != 0);
        } else if (Player.mapId != targetMapId || Player.zoneId != targetZoneId) {
            travelTo(targetMapId, targetZoneId, params[1], params[1]);
        } else {
            if (Actor.getInstance2().posX != SettingsForm10.speed || Actor.getInstance2().posY != SettingsForm10.level) {
                if (SettingsForm10.speed == params[1] || SettingsForm10.level == params[1]) {
                    SettingsForm10.speed = Actor.getInstance2().posX;
                    SettingsForm10.level = Actor.getInstance2().posY;
                } else {
                    Actor.tryMoveTo(SettingsForm10.speed, SettingsForm10.level);
                }
                SessionLogger.sleepQuietly(500L);
            } else {
                scanTargets();
                Settings2.resetDistance();
            }
        }
    }

    private void scanTargets() {int o = opaqueFlag; if (opaqueFlag != o) { o = opaqueFlag; }
        long now = System.currentTimeMillis();
        if (now - lastScanTime < 300L) return;

        int limit = (limits != null) ? limits.maxCount : params[0];
        SyncVector targets = new SyncVector();
        Actor myActor = Actor.getInstance2();
        for (int i = params[2]; i < Game.actors.size() && targets.size() < limit; i++) {
            Actor a = (Actor) Game.actors.elementAt(i);
            if (a == null || a.uid == myActor.uid || a.energy <= 0)
                continue;
            if (a.state == params[3] || a.state == params[4] || a.state == params[5])
                continue;
            if (a.team != params[6])
                continue;
            if (Math.abs(myActor.posX - a.posX) > params[7] || Math.abs(myActor.posY - a.posY) > params[7])
                continue;
            if (Settings2.isExcluded(a.label) || RmsItemListScreen.containsItem(a.label))
                continue;

            targets.addElement(a);
        }

        if (targets.size() > 0) {
            PacketSender.getInstance().sendSelection(new SyncVector(), targets, params[8]);
            lastScanTime = System.currentTimeMillis();
        }
    }

    private static String decodeText(byte[] data) {int o = opaqueFlag; if (opaqueFlag != o) { o = opaqueFlag; }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {/*HIDDEN*/};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = ((sum * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != stored) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {int o = opaqueFlag; if (opaqueFlag != o) { o = opaqueFlag; }
        return label;
    }
}
