/**
 * Runs, as a Runnable, a cleanup pass for the player id given at construction. It may show a
 * message, then requests garbage collection, refreshes the session when the socket client is
 * connected, clears game dialogs and sets the global paused flag. Its static strings and integer
 * table are built once when the class loads: initStatics decodes byte arrays into strings, and
 * initNumberTable packs one of them into the ints that run reads.
 */
public class GcRunner implements Runnable {
    private final int id;
    private static String message;
    private static int opaqueFlag;
    private static String numberSource;
    private static int[] numberTable;
    
    static {
        // initStatics must run first, because initNumberTable reads numberSource, which only
        // initStatics assigns.
        initStatics();
        initNumberTable();
    }
    
    GcRunner(final int id) {
        this.id = id;
    }
    
    @Override
    public final void run() {
        if (GcRunner.opaqueFlag != GcRunner.opaqueFlag) {
            final int n = GcRunner.opaqueFlag;
        }
        // Any exception from the player check or the message display is swallowed, so collection,
        // session refresh and dialog clearing still happen.
        try {
            if (!Player.isLoaded(this.id) && Player.isRunning()) {
                Settings2.showMessage(GcRunner.message);
            }
        }
        catch (Exception ex) {}
        System.gc();
        if (SocketClient.getInstance().connected) {
            SessionManager.getInstance().refresh();
        }
        GameScreen3.clearDialogs();
        // paused is true exactly when the first packed table value is nonzero.
        GameScreen3.paused = (GcRunner.numberTable[0] != 0);
    }
    
    // packs every four chars of the decoded string into one int
    private static void initNumberTable() {
        if (GcRunner.opaqueFlag != GcRunner.opaqueFlag) {
            final int n = GcRunner.opaqueFlag;
        }
        final String numberSource = GcRunner.numberSource;
        GcRunner.numberTable = new int[numberSource.length() / 4];
        for (int i = 0; i < GcRunner.numberTable.length; ++i) {
            // Example: chars 0, 0, 1, 44 give 0<<24 | 0<<16 | 1<<8 | 44 = 300; when the length is
            // not a multiple of four, the last one to three chars are dropped.
            GcRunner.numberTable[i] = (numberSource.charAt(i * 4) << 24 | numberSource.charAt(i * 4 + 1) << 16 | numberSource.charAt(i * 4 + 2) << 8 | numberSource.charAt(i * 4 + 3));
        }
    }
    
    private static void initStatics() {
        if (GcRunner.opaqueFlag != GcRunner.opaqueFlag) {
            final int n = GcRunner.opaqueFlag;
        }
        GcRunner.message = decodeString(new byte[0]);
        GcRunner.numberSource = decodeString(new byte[] { -25, 56, 72, 125, 0, 0 });
    }
    
    // decodes an obfuscated string; the last two bytes hold a checksum, "" when it does not match
    private static String decodeString(final byte[] array) {
        if (GcRunner.opaqueFlag != GcRunner.opaqueFlag) {
            final int n = GcRunner.opaqueFlag;
        }
        final int n2 = array.length - 2;
        final byte[] array2 = new byte[n2];
        final byte[] array3 = {};
        for (int i = 0; i < n2; ++i) {
            array2[i] = (byte)((array[i] & 0xff ^ i * 13 & 0xff ^ (array3[i * 7 + 3 & 0xF] & 0xff)) - (array3[i & 0xF] & 0xff) & 0xff);
        }
        int n3 = 0;
        for (int j = 0; j < n2; ++j) {
            n3 = n3 * 31 + (array2[j] & 0xff) & 0xFFFF;
        }
        if (n3 != ((array[n2] & 0xff) << 8 | (array[n2 + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(array2, 0, n2, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
