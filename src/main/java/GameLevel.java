/*
 * Sets up and paints a full-screen menu level. Class loading decodes configuration strings and an
 * int table. getInstance loads an icon from one line of a resource, resets the shared settings
 * vector and starts an ImageCodec thread before returning the lazily built singleton. activate
 * then picks a layout, a time-based layout index and a centered origin before scheduling a
 * refresh. Every numeric constant comes from table, so the static block must finish before any
 * other member uses it.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public class GameLevel extends MenuScreen {
    private static GameLevel instance;
    private int centerY;
    private int centerX;
    private int frameIndex;
    private String label;
    private int offsetX;
    private int offsetY2;

    /**
     * Instance field initializers run only after the static block, so table is already filled when
     * this reads table[0].
     */
    private int initialValue = table[0];
    public static SyncVector settings;
    private static int[] table;
    private static String encodedConfig;
    private static String encodedTable;
    private static String separator;
    private static String startPath;
    private static String startKey;
    public static String sharedName;

    private long timer = 0L;

    public GameLevel() {
        label = "";
    }

    static {
        // initStrings has to come first because initTable parses the encodedTable string that it
        // assigns.
        initStrings();
        initTable();

        startKey = null;
        settings = new SyncVector();
    }

    private static void initStrings() {
        encodedConfig = decode(new byte[]{});
        separator = decode(new byte[]{});
        startPath = decode(new byte[]{});
        encodedTable = decode(new byte[]{});
    }

    public static GameLevel getInstance() {
        // Every call, not just the first, reloads the icon, replaces settings with a new empty
        // vector and starts another image thread; only the instance itself is created once.
        Image img0 = decodeImage(parse(encodedConfig, table[1]));
        RegisterScreen.icon = img0;
        settings = new SyncVector();
        startImageThread();
        if (instance == null) {
            instance = new GameLevel();
        }

        return instance;
    }

    private static void initTable() {
        String enc = encodedTable;
        int n = enc.length() / 4;
        table = new int[n];

        for (int i = 0; i < n; i++) {
            int b1 = enc.charAt(i * 4);
            int b2 = enc.charAt(i * 4 + 1);
            int b3 = enc.charAt(i * 4 + 2);
            int b4 = enc.charAt(i * 4 + 3);
            table[i] = (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
        }

    }

    @Override
    public final void onTick() {
        super.onTick();
    }

    @Override
    public final void activate() {
        Game.savedHeight = GameScreen3.screenHeight;
        if (GameScreen3.layoutId == table[2]) {
            GameScreen3.setLayout(table[0]);
        } else {
            GameScreen3.setLayout(Player.layoutIndex);
        }

        super.activate();
        if (Game.bannerImage != null) {
            Game.bannerImage = null;
        }

        // currentTimeMillis % 9 gives an index from 0 to 8, and the two values table[3] and
        // table[4] are replaced by table[5].
        if ((Player.layoutIndex = (byte) (int) (System.currentTimeMillis() % 9L)) == table[3] || Player.layoutIndex == table[4]) {
            Player.layoutIndex = (byte) table[5];
        }

        Game.setScrolling(table[1] != 0);
        Game.gridSpacing = table[6];
        offsetX = table[7];
        offsetY2 = table[8];
        // Each term is divided on its own, so rounding differs from halving the difference: with
        // divisor 2, width 240 and offset 101 give 120 - 50 = 70, not 69.
        centerX = GameScreen3.screenWidth / table[2] - offsetX / table[2];
        centerY = GameScreen3.screenHeight / table[2] - offsetY2 / table[2] + table[9];
        frameIndex = table[0];
        if (startKey == null) {
            startKey = startPath;
        }

        UpdateScheduler.scheduleRefresh();
    }

    private static byte[] parse(String src, int index) {
        // The resource is read twice, once to test for null and once to split it.
        if (GameMidlet.readResource(src) == null) {  // 如果资源加载失败，返回null
            return null;
        } else {
            String[] values = GameMidlet.readResource(src).split(separator);  // 根据separator拆分字符串
            if (index >= values.length) {  // 如果索引超出数组长度，返回null
                return null;
            } else {
                String[] strBytes = values[index].split(",");  // 根据逗号拆分字符串
                byte[] result = new byte[strBytes.length];  // 创建新的字节数组储存数据
                // Entries that are blank or fail Byte.parseByte, such as values outside -128..127,
                // stay 0 in the result.
                for (int i = table[0]; i < strBytes.length; i++) {  // 循环复制字符串到字节数组中
                    if (!strBytes[i].equals("")) {  // 如果字符串不为空，则复制到数组
                        try {
                            result[i] = Byte.parseByte(strBytes[i]);  // 将字符串转换为字节型并复制到数组中
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                }
                return result;  // 返回数组

            }
        }
    }

    // 从字节数组中解析图像信息
    private static Image decodeImage(byte[] bytes) {
        if (bytes == null) return null;
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);  // 创建字节数组输入流
        try {
            return Image.createImage(stream);  // 从输入流中创建图像对象并返回
        } catch (Exception e) {
            return null;
        }
    }

    private static void startImageThread() {
        new Thread(new ImageCodec()).start();
    }

    /**
     * Undoes a per-byte transform (an XOR with (i*13)&255 and a key byte, then a key-byte
     * subtraction) and checks the last two input bytes against a 16-bit hash of the result, high
     * byte first. For output bytes 65 and 66 the hash runs 65, then 65*31+66 = 2081, so those
     * bytes must be 8 and 33. A mismatch or a failed UTF-8 conversion returns an empty string.
     */
    private static String decode(byte[] data) {
        byte[] out = new byte[data.length - 2];
        byte[] key = new byte[]{};
        for (int i = 0; i < out.length; i++) {
            int t = data[i] & 255;
            int k1 = (i * 13) & 255;
            int k2 = key[(i * 7 + 3) & 15] & 255;
            int obfuscated = t ^ k1 ^ k2;
            int kk = key[i & 15] & 255;
            int decrypted = obfuscated - kk;
            out[i] = (byte) decrypted;
        }

        int hash = 0;
        for (int i = 0; i < out.length; i++) {
            hash = (hash * 31 + (out[i] & 255)) & 0xFFFF;
        }

        int highHash = hash >> 8;
        int lowHash = hash & 255;
        int highData = data[out.length] & 255;
        int lowData = data[out.length + 1] & 255;
        boolean checkPass = (highHash == highData && lowHash == lowData);

        if (!checkPass) {
            return "";
        } else {
            try {
                return new String(out, 0, out.length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    @Override
    public final void paint(ScaledGraphics g) {
        // Undoing the current translation moves drawing to the screen origin before the clip and
        // background fill; the overlay is painted last so it sits on top.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(table[0], table[0], GameScreen3.screenWidth, GameScreen3.screenHeight + table[1]);
        g.setColor(table[0]);
        g.fillRect(table[0], table[0], GameScreen3.screenWidth, GameScreen3.screenHeight);
        if (GameScreen3.overlayScreen != null) {
            GameScreen3.overlayScreen.paint(g);
        }

    }
}
