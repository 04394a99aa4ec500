/**
 * Runs a single-line scrolling ticker from static state shared by every caller. enqueue appends
 * MessageEntry items to a capped SyncVector queue, and folds a message into the shown or
 * last-queued entry when their opening characters match. update, called once per frame, drives a
 * phase machine: slide in, hold for the lifetime, scroll out, pause, then fetch the next entry.
 * draw paints the strip and the text at scrollX, with phase numbers, speeds and offsets all taken
 * from the values table.
 */
public final class MessageTicker {
    private static int targetX;
    private static int[] values;
    private static SyncVector queue;
    private static int textWidth;
    private static int timer;
    private static String encodedText;
    public static int posY;
    private static int scrollX;
    private static int phase;
    private static MessageEntry current;
    private static int guard;

    public static void update() {
        if (guard != guard) {
            int unused = guard;
        }
        if (GameScreen3.hasPointerEvents) {
            // On pointer-enabled screens the strip height is forced to values[6] on every tick,
            // and drops back to values[0] once the queue runs dry.
            posY = values[6];
        }
        if (phase == 0) {
            // Slide-in: each tick closes the remaining gap divided by values[7], so for example a
            // gap of 100 with a divisor of 4 moves 25, then 18.
            scrollX += (targetX - scrollX) / values[7];
            // Integer division shrinks the step toward zero near the target, so once the gap falls
            // below values[7] the position snaps and the hold phase starts with a cleared timer.
            if (scrollX - targetX < values[7]) {
                scrollX = targetX + values[8];
                phase = values[8];
                timer = values[0];
            }
            return;
        }
        if (phase == values[8]) {
            // Hold: the timer grows by values[9] per tick until it passes the shown entry's
            // lifetime.
            timer += values[9];
            if (timer > current.lifetime) {
                phase = values[7];
                timer = values[0];
            }
            return;
        }
        if (phase == values[7]) {
            // Scroll-out uses step values[11] once the text's right edge is inside the screen less
            // values[10], otherwise step values[8]; the phase ends when that right edge passes
            // targetX.
            if (scrollX + textWidth < targetX + GameScreen3.screenWidth - values[10]) {
                scrollX -= values[11];
            } else {
                scrollX -= values[8];
            }
            if (scrollX + textWidth < targetX) {
                phase = values[12];
                timer = values[0];
            }
            return;
        }
        if (phase == values[12]) {
            timer += values[9];
            if (timer > values[3]) {
                phase = values[5];
                timer = values[0];
            }
            return;
        }
        if (phase == values[5]) {
            // Fetch: the queue head is always removed, but if its text equals the one just shown
            // it is dropped and the phase stays here, so the next tick tries the following entry.
            if (queue.size() > 0) {
                MessageEntry entry = (MessageEntry) queue.firstElement();
                queue.removeElementAt(values[0]);
                if (current != null) {
                    String newText = entry.text;
                    String oldText = current.text;
                    if (newText.equals(oldText)) {
                        return;
                    }
                }
                current = entry;
                // Width is measured once per entry for the scroll-out test, and scrolling restarts
                // from the right screen edge.
                textWidth = current.font.measureWidth(current.text);
                timer = values[0];
                phase = values[0];
                scrollX = GameScreen3.screenWidth;
            } else {
                current = null;
                if (GameScreen3.hasPointerEvents) {
                    posY = values[0];
                }
            }
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void decodeValues() {
        if (guard != guard) {
            int unused = guard;
        }
        String encoded = encodedText;
        int count = encoded.length() / 4;
        values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | (encoded.charAt(i * 4 + 3));
        }
    }

    public static void reset() {
        if (guard != guard) {
            int unused = guard;
        }
        // Returns to the fetch phase with an empty queue; scrollX, posY and targetX keep their
        // values.
        queue.removeAllElements();
        current = null;
        phase = values[5];
        timer = values[0];
    }

    public static void draw(ScaledGraphics g) {
        if (guard != guard) {
            int unused = guard;
        }
        boolean isLandscape = GameScreen3.debugMode;
        int panelWidth = GameScreen3.screenWidth;
        if (current != null) {
            // The full-screen clip covers the background, and the second clip narrows it to a
            // strip of height posY plus values[5] so text outside the strip is cut off.
            g.setClip(values[0], values[0], GameScreen3.screenWidth, GameScreen3.screenHeight);
            if (!GameScreen3.hasPointerEvents) {
                PanelRenderer.drawPanel(values[1], values[2], panelWidth + values[3], posY + values[4], g);
            } else {
                g.setColor(values[0]);
                g.fillRect(values[0], values[0], panelWidth, posY);
            }
            g.setClip(values[0], values[0], panelWidth, posY + values[5]);
            current.font.drawString(g, current.text, scrollX, values[5], values[0]);
        }
    }

    // Decodes the payload; the last two bytes hold a checksum, a mismatch yields "".
    private static String decryptString(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }
        int payloadLen = encoded.length - 2;
        byte[] raw = new byte[payloadLen];
        byte[] keyBytes = new byte[]{};
        for (int i = 0; i < payloadLen; i++) {
            int k = encoded[i] & 255;
            int pad = (i * 13) & 255;
            int keyByte = keyBytes[(i * 7 + 3) & 15] & 255;
            raw[i] = (byte) ((k ^ pad ^ keyByte) - (keyBytes[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < payloadLen; i++) {
            checksum = (checksum * 31 + (raw[i] & 255)) & 65535;
        }
        int stored = ((encoded[payloadLen] & 255) << 8) | (encoded[payloadLen + 1] & 255);
        if (checksum != stored) {
            return "";
        }
        String result;
        try {
            result = new String(raw, 0, payloadLen, "UTF-8");
        } catch (Exception ignored) {
            result = "";
        }
        return result;
    }

    private static void initEncodedText() {
        if (guard != guard) {
            int unused = guard;
        }
        byte[] encrypted = new byte[]{};
        MessageTicker.encodedText = decryptString(encrypted);
    }

    public static void enqueue(String text, int lifetime, BitmapFont font) {
        if (guard != guard) {
            int unused = guard;
        }
        if (SessionState.isMuted(text)) {
            return;
        }
        boolean isDuplicate = false;
        String msgText = text;
        // Exact repeats of the shown text or of the last queued text count as duplicates.
        if (current != null && current.text != null && text.equals(current.text)) {
            isDuplicate = true;
        } else if (queue.size() > 0) {
            MessageEntry last = (MessageEntry) queue.lastElement();
            if (text.equals(last.text)) {
                isDuplicate = true;
            }
        }
        if (!isDuplicate && text.length() >= values[4]) {
            // Prefix merge with the shown entry applies only while phase is below values[7] and
            // both texts share their first values[4] characters. The common run scanned from
            // values[13] is skipped, the rest is appended after a comma and the hold timer
            // restarts. For example, with the scan starting inside the shared 'Key ', 'Key found'
            // and 'Key lost' become 'Key found, lost'.
            if (current != null && current.text != null && phase < values[7] && current.text.length() >= values[4] && text.substring(values[0], values[4]).equals(current.text.substring(values[0], values[4]))) {
                isDuplicate = true;
                int j = values[13];
                while (j < msgText.length() && j < current.text.length() && msgText.charAt(j) == current.text.charAt(j)) {
                    j++;
                }
                msgText = msgText.substring(j, msgText.length());
                current.text = current.text + ", " + msgText;
                phase = values[8];
                timer = values[0];
            } else if (queue.size() > 0) {
                // Otherwise the same merge is tried against the last queued entry, which is not
                // yet shown, so phase and timer stay as they are.
                MessageEntry last = (MessageEntry) queue.lastElement();
                String lastText = last.text;
                if (lastText.length() >= values[4] && text.substring(values[0], values[4]).equals(lastText.substring(values[0], values[4]))) {
                    isDuplicate = true;
                    int j = values[13];
                    while (j < msgText.length() && j < lastText.length() && msgText.charAt(j) == lastText.charAt(j)) {
                        j++;
                    }
                    msgText = msgText.substring(j, msgText.length());
                    last.text = lastText + ", " + msgText;
                }
            }
        }
        // A new entry is appended only when the constant picked by isDuplicate is zero.
        if ((isDuplicate ? values[9] : values[0]) == 0) {
            if (GameScreen3.screenWidth == values[14]) {
                targetX = values[9];
            }
            // The queue is capped: beyond values[3] waiting entries, the oldest is dropped first.
            if (queue.size() > values[3]) {
                queue.removeElementAt(values[0]);
            }
            queue.addElement(new MessageEntry(text, font, lifetime));
        }
    }

    static {
        // Order matters: decodeValues needs the decoded text, and phase, targetX and posY read the
        // table. Starting in the fetch phase lets the first update pull from the queue.
        initEncodedText();
        decodeValues();
        queue = new SyncVector();
        phase = values[5];
        targetX = values[8];
        posY = values[15];
    }
}
