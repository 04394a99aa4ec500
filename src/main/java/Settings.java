public class Settings {
    private static int opaqueFlag;
    public static boolean active;
    public static String serverHost;
    public static String serverPath;
    public static String serverIds;
    public static boolean debugMode;
    public static int level;
    public static int score;
    public static int saveCounter;
    public static volatile int coinsHint;
    public static int maxLives;
    public static int timeLimit;
    public static volatile int pendingLevel;
    public static volatile int pendingScore;
    public static volatile int pendingCoins;
    public static volatile Task currentScreen;
    private static String storageKey;
    private static String trueText;
    public static volatile int pendingFlagA;
    public static volatile int pendingFlagB;
    private static String intTableSource;
    private static int[] intTable;
    public static volatile long lastSaveTime;

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        storageKey = decodeBytes(new byte[]{});
        trueText = decodeBytes(new byte[]{});
        intTableSource = decodeBytes(new byte[]{});
    }

    public static void resetPending() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        pendingLevel = intTable[0];
        pendingFlagA = intTable[1];
        pendingFlagB = intTable[1];
    }

    public static int[] serverIdList() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return parseIntList(serverIds);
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

    public static int[] dataIdList() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return parseIntList(serverPath);
    }

    public static void load() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String data = RMS.loadString(storageKey);
        if (data == null || data.length() == 0) {
            return;
        }
        try {
            String[] p = GameUtils.split(data, ";");
            int i = intTable[1];
            if (p.length > 0) {
                active = p[i++].equals(trueText);
            }
            if (p.length > i) {
                serverHost = p[i++];
            }
            if (p.length > i) {
                serverPath = p[i++];
            }
            if (p.length > i) {
                serverIds = p[i++];
            }
            if (p.length > i) {
                debugMode = p[i++].equals(trueText);
            }
            if (p.length > i) {
                level = Integer.parseInt(p[i++]);
            }
            if (p.length > i) {
                score = Integer.parseInt(p[i++]);
            }
            if (p.length > i) {
                maxLives = Integer.parseInt(p[i++]);
            }
            if (p.length > i) {
                timeLimit = Integer.parseInt(p[i]);
            }
        } catch (Exception error) {
            return;
        }
    }

    public static int[] parseIntList(String raw) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        if (raw == null || raw.trim().length() == 0) {
            return new int[intTable[1]];
        }
        String[] p = GameUtils.split(raw, ",");
        int[] ids = new int[p.length];
        int count = intTable[1];
        for (int i = intTable[1]; i < p.length; i++) {
            String s;
            if ((s = p[i].trim()).length() == 0) {
                continue;
            }
            try {
                ids[count++] = Integer.parseInt(s);
            } catch (Exception e) {
            }
        }
        if (count == p.length) {
            return ids;
        }
        int[] array = new int[count];
        System.arraycopy(ids, intTable[1], array, intTable[1], count);
        return array;
    }

    public static void save() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        StringBuilder s = new StringBuilder();
        s.append(active).append((char) intTable[2]);
        s.append(serverHost == null ? "" : serverHost).append((char) intTable[2]);
        s.append(serverPath == null ? "" : serverPath).append((char) intTable[2]);
        s.append((serverIds == null ? "" : serverIds)).append((char) intTable[2]);
        s.append(debugMode).append((char) intTable[2]);
        s.append(level).append((char) intTable[2]);
        s.append(score).append((char) intTable[2]);
        s.append(maxLives).append((char) intTable[2]);
        s.append(timeLimit);
        RMS.saveString(storageKey, s.toString());
        saveCounter = intTable[0];
    }

    static {
        initStrings();
        loadIntTable();
        active = intTable[1] != 0;
        serverHost = "";
        serverPath = "";
        serverIds = "";
        debugMode = intTable[1] != 0;
        level = intTable[1];
        score = intTable[1];
        maxLives = intTable[3];
        timeLimit = intTable[4];
        saveCounter = intTable[0];
        coinsHint = intTable[0];
        pendingCoins = intTable[1];
        lastSaveTime = 0L;
        pendingScore = intTable[1];
        currentScreen = null;
        pendingLevel = intTable[0];
        pendingFlagA = intTable[1];
        pendingFlagB = intTable[1];
    }
}
