public class OptionItem extends Task {
    private static int[] levels;
    private static String onText, offText, prefix, tableSource;
    private static int opaqueFlag;
    public int index;

    static {
        initStrings();
        initLevels();
    }

    private static void initStrings() {int o = opaqueFlag; if (opaqueFlag != o) { o = opaqueFlag; }
        prefix = decodeText(new byte[]{/*HIDDEN*/});
        onText = decodeText(new byte[]{/*HIDDEN*/});
        offText = decodeText(new byte[]{/*HIDDEN*/});
        tableSource = decodeText(new byte[]{/*HIDDEN*/});
    }

    private static void initLevels() {int o = opaqueFlag; if (opaqueFlag != o) { o = opaqueFlag; }
        String src = tableSource;
        int count = src.length() / 4;
        levels = new int[count];
        for (int i = 0; i < count; i++) {
            levels[i] = (src.charAt(i * 4) << 24)
                    | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8)
                    | (src.charAt(i * 4 + 3));
        }
    }

    @Override
    protected void update() {int o = opaqueFlag; if (opaqueFlag != o) { o = opaqueFlag; }
        if (isDead(Actor.getInstance2())) {
            finish(levels[0] != 0);
        } else if (Actor.debugEnabled && (Player.mapId != this.targetMapId || Player.zoneId != this.targetZoneId)) {
            travelTo(this.targetMapId, this.targetZoneId, levels[1], levels[1]);
        } else {
            moveToIndex(this.index);
        }
    }

    public void setIndex(int idx) {int o = opaqueFlag; if (opaqueFlag != o) { o = opaqueFlag; }
        super.reset();
        this.targetMapId = Player.mapId;
        this.targetZoneId = Player.zoneId;
        this.index = idx;
    }

    @Override
    public String toString() {int o = opaqueFlag; if (opaqueFlag != o) { o = opaqueFlag; }
        return new StringBuilder(prefix).append(index == levels[0] ? onText : offText).append(")").toString();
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
}
