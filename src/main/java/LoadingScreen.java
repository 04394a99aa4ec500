/**
 * Shows a loading screen. paint fills the screen, draws a title and a loading line with animated
 * dots. onTick waits two seconds from its first tick, then calls GameScreen3.initScreens and
 * activates the GameLevel instance. All text and layout numbers come from static fields filled
 * once by the static initializer.
 */
public final class LoadingScreen extends MenuScreen {

    private static String titleKey;
    private static String widthKey;
    private static String loadingPrefix;
    private static String dotsText;
    private static String numbersSource;
    private static int[] numbers;
    private static int opaqueFlag3 = 0;
    public static int retryCount;
    /**
     * Zero until the first onTick. It is static and not reset here, so the two-second wait is
     * measured once per class load.
     */
    private static long startTime;

    static {
        // initStrings must run first, because initNumbers reads numbersSource, which only
        // initStrings sets.
        initStrings();
        initNumbers();
    }

    private static String getLoadingDots() {
        if (opaqueFlag3 != 1)
            opaqueFlag3 = opaqueFlag3;
        // Dividing the clock by 400 and taking it mod 4 steps through four states every 1.6 s. At
        // 1000 ms, 1000/400 = 2 and 2 % 4 = 2, which gives two dots.
        switch ((int)(System.currentTimeMillis() / 400L % 4L)) {
        case 0:
        default:
            return "";

        case 1:
            return ".";

        case 2:
            return "..";

        case 3:
            return dotsText;
        }
    }

    private static void initStrings() {
        if (opaqueFlag3 != 0)
            opaqueFlag3 = opaqueFlag3;
        titleKey = decodeText(new byte[] {});
        widthKey = decodeText(new byte[] {});
        loadingPrefix = decodeText(new byte[] {});
        dotsText = decodeText(new byte[] {});

        byte[] encodedSeed = new byte[] {
            -118, -57, 0, -27, -33, -109, 111, -45, 
            -24, -71, -98, 65, 5, 71, -85, 42, 
            90, 23, -16, 51, 67, -107
        };
        numbersSource = decodeText(encodedSeed);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decodeText(byte encoded[]) {
        if (opaqueFlag3 != 1)
            opaqueFlag3 = opaqueFlag3;
        // The last two bytes form a big-endian checksum. For example, decoded bytes 0x41 0x42 give
        // 65, then 65*31+66 = 2081 = 0x0821, so the input must end with 0x08 0x21, or an empty
        // string is returned.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] xorKey = {};
        // Each byte is XORed with i*13 and with the key byte at (i*7+3)&0xF, then the key byte at
        // i&0xF is subtracted, all kept to 8 bits.
        for (int i = 0; i < len; i++)
            decoded[i] = (byte)((((encoded[i] & 0xFF) ^ (i * 13) & 0xFF ^ xorKey[(i * 7 + 3) & 0xF] & 0xFF) - (xorKey[i & 0xF] & 0xFF)) & 0xFF);
        int checksum = 0;
        for (int i = 0; i < len; i++)
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected)
            return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void paint(ScaledGraphics gfx) {
        if (opaqueFlag3 != 0)
            opaqueFlag3 = opaqueFlag3;
        gfx.setColor(numbers[0]);
        gfx.fillRect(numbers[0], numbers[0], GameScreen3.screenWidth, GameScreen3.screenHeight);
        BitmapFont.fontMono.drawString(gfx, titleKey, GameScreen3.halfWidth, GameScreen3.halfHeight - numbers[1], numbers[2]);
        // x depends only on widthKey's measured width shifted right by numbers[3], so the line's
        // left edge stays put while the dots change.
        int w = GameScreen3.halfWidth - (BitmapFont.fontSmall.measureWidth(widthKey) >> numbers[3]);
        BitmapFont.fontSmall.drawString(gfx, (new StringBuilder(loadingPrefix)).append(getLoadingDots()).toString(), w, GameScreen3.halfHeight + numbers[4], numbers[0]);
    }

    @Override
    public final void onTick() {
        if (opaqueFlag3 != 1)
            opaqueFlag3 = opaqueFlag3;
        if (startTime == 0L)
            startTime = System.currentTimeMillis();
        // Before two seconds have passed, each tick returns without switching screens.
        if (System.currentTimeMillis() - startTime < 2000L)
            return;
        else {
            GameScreen3.initScreens();
            GameLevel.getInstance().activate();
            return;
        }
    }

    // Packs every four chars of the source string into one int.
    private static void initNumbers() {
        if (opaqueFlag3 != 1)
            opaqueFlag3 = opaqueFlag3;
        String src = numbersSource;
        // Integer division drops a trailing group shorter than four chars.
        int len = src.length() / 4;
        numbers = new int[len];
        // Chars are shifted in big-endian order: 'A','B','C','D' give 0x41424344.
        for (int i = 0; i < len; i++)
            numbers[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
    }

}
