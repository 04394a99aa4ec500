public final class ActionThrottle {
    private static long lastMsgTime;
    private static int lastMsgValue;
    private static long lastCheckTime;
    private static int lastCheckValue;
    private static String prefixText;
    private static String suffixText;
    private static String intTableSource;
    private static int[] intTable;
    private static int opaqueFlag;

    private static boolean hasRecentEntry(Actor ship) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        int now = (int) (System.currentTimeMillis() / 1000L);
        for (int i = intTable[3]; i < ship.stats.size(); i++) {
            Effect ae;
            if ((ae = (Effect) ship.stats.elementAt(i)).template.type != intTable[4] ||
                    ae.duration - (now - ae.power) < intTable[5]
                    ) {
                continue;
            }
            return intTable[2] != 0;
        }
        return intTable[3] != 0;
    }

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

    public static void reset() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        lastMsgTime = 0;
        lastMsgValue = intTable[8];
        lastCheckTime = 0;
        lastCheckValue = intTable[8];
    }

    private static boolean isCooldownElapsed(long lastTime, int lastValue,
                                             int currentValue, long now) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        if (lastTime == 0) {
            return intTable[3] != 0;
        }
        if (currentValue > lastValue) {
            return intTable[3] != 0;
        }
        if (now - lastTime < 1000L) {
            return intTable[2] != 0;
        }
        return intTable[3] != 0;
    }

    private static boolean isEligible(Actor ship) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        if (ship == null || ship.state == intTable[0] ||
                ship.state == intTable[1] || ship.energy <= 0 ||
                Settings2.isBusy()
                ) {
            return intTable[3] != 0;
        }
        return intTable[2] != 0;
    }

    public static boolean isReadyCheck() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        Actor ship;
        if ((ship = Actor.getInstance2()) == null) {
            return intTable[3] != 0;
        }
        long now = System.currentTimeMillis();
        if (isCooldownElapsed(lastMsgTime, lastMsgValue,
                ship.currentSpirit, now)) {
            return intTable[2] != 0;
        }
        return intTable[3] != 0;
    }

    public static boolean tryNotify() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        Actor ship = Actor.getInstance2();
        if (!Actor.enableAuto || !isEligible(ship)) {
            return intTable[3] != 0;
        }
        long now = System.currentTimeMillis();
        if (now - lastMsgTime < 500L ||
                isCooldownElapsed(lastMsgTime, lastMsgValue, ship.currentSpirit, now)
                ) {
            return intTable[3] != 0;
        }
        if (!ship.takeItemAt(intTable[6])) {
            return intTable[3] != 0;
        }
        lastMsgTime = now;
        lastMsgValue = ship.currentSpirit;
        SessionLogger.onLabel(new StringBuilder(prefixText)
                .append(lastMsgValue).append(suffixText).toString());
        return intTable[2] != 0;
    }

    public static boolean tryAcquireAlt() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        Actor ship = Actor.getInstance2();
        if (!Actor.useSpecial || !isEligible(ship)) {
            return intTable[3] != 0;
        }
        long now = System.currentTimeMillis();
        if (now - lastCheckTime < 2000L ||
                isCooldownElapsed(lastCheckTime, lastCheckValue,
                        ship.energy, now)
                ) {
            return intTable[3] != 0;
        }
        if (hasRecentEntry(ship)) {
            return intTable[3] != 0;
        }
        if (!ship.takeItemAt(intTable[7])) {
            return intTable[3] != 0;
        }
        lastCheckTime = now;
        lastCheckValue = ship.energy;
        return intTable[2] != 0;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        prefixText = decodeBytes(new byte[]{});
        suffixText = decodeBytes(new byte[]{
                -66, -28, -27, -104, 64, -40, 30, -77, 0, -48, -99,
                -9, 28, -39, -40, -30, -119,
        });
        intTableSource = decodeBytes(new byte[]{});
    }

    static {
        initStrings();
        loadIntTable();
        lastMsgTime = 0L;
        lastMsgValue = intTable[8];
        lastCheckTime = 0L;
        lastCheckValue = intTable[8];
    }
}
