/*
 * Reads a UTF string from a PacketBuffer and decides whether to forward it, clear the overlay
 * screen or show a choice prompt. Nothing is done while Settings2 reports locked. A mode value
 * taken from keyTable, based on connection and readiness flags, gates processing when the
 * connection is a Connection. Commands go out through PacketSender. Other text is routed through
 * the checks on RecordItemListScreen or TextFilter, depending on Settings2.inputMode. keyTable
 * must already be built by the static initializer.
 */
import java.io.IOException;

final class MessageHandler {
    private static int guard;
    private static int[] keyTable;
    private static String encodedText;

    static {
        initEncodedText();
        initKeyTable();
    }

    private static void initEncodedText() {
        if (guard != guard) {
            int value = guard;
        }
        encodedText = decodeString(new byte[]{});
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        // The last two bytes are the big-endian checksum, not payload.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255));
        }
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            // Each step computes (checksum*31 + byte) and keeps the low 16 bits.
            checksum = (((checksum * 31) + (decoded[j] & 255)) & 65535) & 65535;
        }
        // A mismatch yields an empty string, which gives keyTable no entries.
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initKeyTable() {
        if (guard != guard) {
            int value = guard;
        }
        String text = encodedText;
        keyTable = new int[(text.length() / 4)];
        for (int i = 0; i < keyTable.length; i++) {
            keyTable[i] = (text.charAt(i * 4) << 24) | (text.charAt((i * 4) + 1) << 16) | (text.charAt((i * 4) + 2) << 8) | text.charAt((i * 4) + 3);
        }
    }

    static void handleMessage(PacketBuffer buff) throws IOException {
        int mode;
        if (guard != guard) {
            int value = guard;
        }
        // The message is read before the lock check, so its bytes are consumed from the buffer
        // even when it is then ignored.
        String message = buff.getDataInput().readUTF();
        if (!Settings2.isLocked()) {
            // Any one of these conditions selects keyTable[1]. keyTable[0] is selected only for a
            // Connection that has the item selected, is ready and is not blocked, while the
            // controller is not ready.
            if (!(Settings2.connection instanceof Connection) || !SettingsForm7.eItem3Selected || !Connection.ready || Settings2.blocked || Settings2.controller.isReady()) {
                mode = keyTable[1];
            } else {
                mode = keyTable[0];
            }
            // Connections that are not a Connection always proceed, while a Connection proceeds
            // only when mode is nonzero.
            if (!(Settings2.connection instanceof Connection) || mode != 0) {
                if (Settings2.isCommand(message)) {
                    PacketSender.getInstance().sendStringG(message);
                } else if (Settings2.inputMode) {
                    // In input mode, a listed item opens a prompt made of the message, a space and
                    // the suffix, then returns; any other message clears the overlay.
                    if (RecordItemListScreen.containsItem(message)) {
                        GameScreen3.showChoice(message + " " + StringConstants.suffix, keyTable[2], message, keyTable[3], null);
                        return;
                    }
                    GameScreen3.overlayScreen = null;
                } else if (TextFilter.containsItem(message)) {
                    GameScreen3.overlayScreen = null;
                } else {
                    GameScreen3.showChoice(message + " " + StringConstants.suffix, keyTable[2], message, keyTable[3], null);
                }
            }
        }
    }
}
