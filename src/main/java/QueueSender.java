/**
 * Sends packets queued on the owning SocketClient for as long as owner.connected stays true. Every
 * step first asks owner.checkSequence(sessionId), and the run ends as soon as that returns false,
 * so a sender bound to another sequence exits without sending. Each pass locks owner, and only
 * when owner.encrypted is set it takes packets from the front of the owner's queue one by one,
 * logs the packet type and hands each to SocketClient.sendPacket. Passes are spaced by a 10 ms
 * sleep, and exceptions are swallowed so the loop keeps running.
 */
final class QueueSender implements Runnable {

    private static int guardValue;

    private static int[] constants;

    private static String constantsData;


    private static String startMessage;

    private static String sentPrefix;

    private static String sentSuffix;

    /**
     * Both the source of the queue and the lock held while draining it.
     */
    final SocketClient owner;

    /**
     * The value passed to owner.checkSequence on every check.
     */
    private final int sessionId;

    static {
        initStrings();
        initConstants();
    }

    public QueueSender(SocketClient socket) {
        // Uses constants[0] as the session value, then passes a new empty SyncVector to
        // SocketClient.setListeners for this owner.
        this(socket, constants[0]);
        SocketClient.setListeners(socket, new SyncVector());
    }

    QueueSender(SocketClient owner, int sessionId) {
        this.owner = owner;
        this.sessionId = sessionId;
    }

    public final void run() {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        // Ends at once without logging if the check fails on entry.
        if (!owner.checkSequence(sessionId)) {
            return;
        }
        SessionLogger.logFiltered(startMessage);
        while (owner.connected) {
            if (!owner.checkSequence(sessionId)) {
                return;
            }
            try {
                synchronized (owner) {
                    // Checked again after the lock is taken, because the result may change while
                    // this thread waits for the monitor.
                    if (!owner.checkSequence(sessionId)) {
                        return;
                    }
                    // While encryption is off, queued packets stay in the queue and are sent on a
                    // later pass.
                    if (owner.encrypted) {
                        while (SocketClient.getListenerQueue(owner).size() > 0) {
                            // Reads and then removes the same index, constants[0], so packets
                            // leave in queue order.
                            PacketBuffer packet = (PacketBuffer) SocketClient.getListenerQueue(owner).elementAt(constants[0]);
                            SocketClient.getListenerQueue(owner).removeElementAt(constants[0]);
                            SessionLogger.logFiltered(new StringBuilder(sentPrefix).append(packet.type).append(sentSuffix).toString());
                            SocketClient.sendPacket(owner, packet);
                        }
                    }
                }
                try {
                    // The pause keeps the polling loop from spinning; an interrupt only cuts it
                    // short.
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            } catch (Exception ex) {
            }
        }
    }

    // Unpacks the decoded constant string into ints, four chars per value.
    private static void initConstants() {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        // Chars after the last full group of four are ignored; each group is combined high byte
        // first.
        String data = constantsData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            int v0 = data.charAt(i * 4) << 24;
            int v1 = data.charAt(i * 4 + 1) << 16;
            int v2 = data.charAt(i * 4 + 2) << 8;
            int v3 = data.charAt(i * 4 + 3);
            constants[i] = (v0 | v1 | v2 | v3);
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        // All three log texts and constantsData must be set before initConstants, which the static
        // block runs next.
        startMessage = QueueSender.decodeString(new byte[]{});
        sentPrefix = QueueSender.decodeString(new byte[]{});
        sentSuffix = QueueSender.decodeString(new byte[]{});
        constantsData = QueueSender.decodeString(new byte[]{(byte) 60, (byte) -116, (byte) 67, (byte) 61, (byte) 0, (byte) 0});
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        // The trailing two bytes are the expected 16-bit hash, high byte first; the result is ""
        // when it does not match the decoded bytes.
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] key = new byte[]{};
        for (int i = 0; i < n; i++) {
            int cipher = data[i] & 255;
            int mask1 = (i * 13) & 255;
            int mask2 = key[((i * 7) + 3) & 15] & 255;
            int plain = (cipher ^ mask1 ^ mask2) & 255;
            plain = (plain - (key[i & 15] & 255)) & 255;
            out[i] = (byte) plain;
        }
        int hash = 0;
        for (int i = 0; i < n; i++) {
            int b = out[i] & 255;
            hash = (((hash * 31) + b) & 65535);
        }
        int check = ((data[n] & 255) << 8) | (data[n + 1] & 255);
        if (hash != check) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
