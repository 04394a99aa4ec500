/**
 * Coordinates threads through one shared monitor. Each await method stores intPool[0] != 0 into
 * its flag (E, V, X or J) and then waits on the monitor for a fixed time. The matching signal
 * method calls notifyAll only while its flag is true and afterwards stores intPool[1] != 0.
 * Because all of them share one monitor, any signal wakes every waiter, including the timed waits
 * in waitLong, waitShort and waitJ, which report whether they ended before their timeout. The
 * static block must build intPool before any method runs, since every flag value comes from it.
 */
public final class WaitUtil {
    public static boolean enabled;
    public static boolean flagJ;
    private static boolean flagE;
    private static boolean flagV;
    private static boolean flagX;
    /**
     * The single lock and wait object used by every method in this class.
     */
    private static Object monitor;

    private static String intPoolSource;
    private static int[] intPool;
    private static int opaqueGuard;

    static {
        initStrings();
        // initIntPool reads intPoolSource, so initStrings has to run first.
        initIntPool();
        // All flags start with the same value that the signal methods store after notifying.
        enabled = (intPool[1] != 0);
        flagJ = (intPool[1] != 0);
        flagE = (intPool[1] != 0);
        flagV = (intPool[1] != 0);
        flagX = (intPool[1] != 0);
        monitor = new Object();
    }

    public static void signalE() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        // While the flag holds the value it gets after a signal, the call does nothing, so a
        // repeated signal with no new await in between is dropped.
        if (flagE) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
            flagE = (intPool[1] != 0);
        }
    }
    public static void signalV() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        if (flagV) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
            flagV = (intPool[1] != 0);
        }
    }
    public static void awaitV() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        // The flag is written before the monitor is taken. A signal that runs before the wait
        // starts notifies nobody, so this wait then lasts its full 2000 ms.
        flagV = (intPool[0] != 0);
        synchronized (monitor) {
            try {
                // The wait ends early on any notifyAll on this monitor or on an interrupt, which
                // is swallowed.
                monitor.wait(2000);
            } catch (InterruptedException e) {}
        }
    }
    public static void awaitE() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        flagE = (intPool[0] != 0);
        synchronized (monitor) {
            try {
                monitor.wait(2000);
            } catch (InterruptedException e) {}
        }
    }
    public static void signalX() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        if (flagX) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
            flagX = (intPool[1] != 0);
        }
    }
    public static void signalJ() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        if (flagJ) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
            flagJ = (intPool[1] != 0);
        }
    }
    public static void pause(long millis) {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        synchronized(monitor) {
            // Any signal method can cut this short. A millis value of 0 waits until the thread is
            // notified.
            try { monitor.wait(millis); }
            catch(InterruptedException e) {}
        }
    }
    public static void awaitX() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        flagX = (intPool[0] != 0);
        synchronized (monitor) {
            try {
                // The wait here is longer, 3000 ms against 2000 ms for E and V.
                monitor.wait(3000);
            } catch (InterruptedException e) {}
        }
    }
    public static boolean waitLong() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        // No flag is set, so only a signal whose own flag is already true can end this wait early.
        long start = System.currentTimeMillis();
        synchronized(monitor) {
            try { monitor.wait(7000); }
            catch(InterruptedException e) {}
        }
        // An early end, from a notify, an interrupt or a spurious wakeup, gives intPool[0] != 0.
        // If a notify comes at 1200 ms, 1200 < 7000 takes this branch.
        if ((System.currentTimeMillis() - start) < 7000) {
            return (intPool[0] != 0);
        }
        return (intPool[1] != 0);
    }
    public static boolean waitShort() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        long start = System.currentTimeMillis();
        synchronized(monitor) {
            try { monitor.wait(2000); }
            catch(InterruptedException e) {}
        }
        // Same rule as waitLong with a 2000 ms limit. A notify at 500 ms gives intPool[0] != 0.
        if ((System.currentTimeMillis() - start) < 2000) {
            return (intPool[0] != 0);
        }
        return (intPool[1] != 0);
    }
    public static boolean waitJ() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        // This is the only await that reports an outcome, telling whether signalJ or another
        // notify came within 350 ms.
        flagJ = (intPool[0] != 0);
        long start = System.currentTimeMillis();
        synchronized (monitor) {
            try {
                monitor.wait(350);
            } catch (InterruptedException e) {}
        }
        if ((System.currentTimeMillis() - start) < 350) {
            return (intPool[0] != 0);
        }
        return (intPool[1] != 0);
    }
    public static void pause2s() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        synchronized(monitor) {
            try { monitor.wait(2000); }
            catch(InterruptedException e) {}
        }
    }

    // ---- string initialization ----

    private static void initStrings() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }

        // The only string needed here is the source for the integer table.
        intPoolSource = decodeString(new byte[]{});
    }

    // ---- integer pool ----

    private static void initIntPool() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        String src = intPoolSource;
        // Four chars make one big-endian int, and a trailing partial group is ignored.
        int count = src.length() / 4;
        intPool = new int[count];
        for (int i = 0; i < count; i++) {
            intPool[i] = (src.charAt(i * 4) << 24)
                       | (src.charAt(i * 4 + 1) << 16)
                       | (src.charAt(i * 4 + 2) << 8)
                       | src.charAt(i * 4 + 3);
        }
    }

    // ---- string decoder ----

    private static String decodeString(byte[] encoded) {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        int payloadLen = encoded.length - 2; // last 2 bytes are checksum
        byte[] data = new byte[payloadLen];

        // 16-byte key
        byte[] key = new byte[16];

        // variable-key XOR: key index depends on position
        for (int i = 0; i < payloadLen; i++) {
            // Each byte is XORed with a salt that depends on its position and with one key byte,
            // then a second key byte is subtracted and the result wrapped to 8 bits, the same
            // steps as the settings form uses.
            int encodedByte = encoded[i] & 0xFF;
            int posSalt = (i * 13) & 0xFF;
            int posMask = key[(i * 7 + 3) & 0xF] & 0xFF;
            int keyMask = key[i & 0xF] & 0xFF;
            int xored = (encodedByte ^ posSalt ^ posMask) - keyMask;
            data[i] = (byte)(xored & 0xFF);
        }

        // verify checksum: hash * 31 + byte, masked to 16 bits
        int hash = 0;
        for (int i = 0; i < payloadLen; i++) {
            hash = hash * 31 + (data[i] & 0xFF);
            hash &= 0xFFFF;
        }
        // The stored checksum is read big-endian from the last two bytes, and a mismatch gives an
        // empty string.
        int stored = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }

        try {
            return new String(data, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
