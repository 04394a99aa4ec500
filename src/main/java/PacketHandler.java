/*
 * Decodes incoming chat-related packets from a PacketBuffer and routes their text into the shared
 * SessionState logs, the message ticker, speech bubbles and Settings2 callbacks. Each handler
 * reads its UTF strings or int from buffer.getDataInput() in a fixed order, so that order must
 * match the packet layout. Two static initializers run in textual order: the first decodes
 * emptyMarker and encodedTable, and the second unpacks encodedTable into intTable. Every handler
 * indexes intTable for tab slots, styles and flag values.
 */
import java.io.IOException;

final class PacketHandler {

	/**
	 * Packed source for intTable, four chars per int.
	 */
	private static String encodedTable;
	/**
	 * Incoming character-update text equal to this value is replaced by a settings entry.
	 */
	private static String emptyMarker;
	private static int[] intTable;

	static {
		emptyMarker = decodeString(new byte[] { });
		encodedTable = decodeString(new byte[] { });
	}

	static {
		// Must run after the block above, since initIntTable reads encodedTable.
		initIntTable();
	}

	/**
	 * Reads the sender name first, then the text.
	 */
	static void handleChat(PacketBuffer buffer) throws IOException {
		String name = buffer.getDataInput().readUTF();
		String text;
		// When WordFilter.isAllowed returns true, the message is dropped before any logging or
		// display.
		if (WordFilter.isAllowed(text = buffer.getDataInput().readUTF())) {
			return;
		}
		// The sender goes through mapName, so the local actor's own label may be replaced by the
		// masked name in the log.
		SessionState.getInstance().update(GameText.worldTab[intTable[1]], SessionState.mapName(name), text);
		String mapped = GameText.worldTab[intTable[1]];
		// The ticker line is shown only while SessionState.enabled is false; the log entry above
		// is written either way.
		if (!SessionState.enabled) {
			MessageTicker.enqueue(name + ": " + text, intTable[4], BitmapFont.fontCaption);
		}
	}

	// Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] data) {
		// The last two bytes of data hold a big-endian 16-bit checksum, so len excludes them and
		// data needs at least two bytes.
		int len = data.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = new byte[16];
		key[0] = 49;
		key[1] = 97;
		key[2] = -54;
		key[3] = -117;
		key[4] = 63;
		key[5] = -112;
		key[6] = -42;
		key[7] = 16;
		key[9] = 49;
		key[10] = 73;
		key[11] = -109;
		key[12] = -116;
		key[13] = 105;
		key[14] = 23;
		key[15] = 15;
		byte[] keyCopy = key;
		for (int n = 0; n < len; n++) {
			// Each byte is XORed with a position mask (n*13) and one key byte, then a second key
			// byte is subtracted mod 256; key indices wrap at 16.
			decoded[n] = (byte) ((((data[n] & 0xff) ^ ((n * 13) & 0xff) ^ (keyCopy[(n * 7 + 3) & 0xf] & 0xff)) - (keyCopy[n & 0xf] & 0xff)) & 0xff);
		}
		int hash = 0;
		for (int m = 0; m < len; m++) {
			// A multiply-by-31 rolling hash over the decoded bytes, truncated to 16 bits, is
			// compared with the trailing checksum.
			hash = ((hash * 31) + (decoded[m] & 0xff)) & 0xffff;
		}
		if (hash != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
			return "";
		}
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			// An unsupported-encoding failure also yields an empty string, just like a checksum
			// mismatch.
			return "";
		}
	}

	/**
	 * The text is shown and logged under serverSender only when WordFilter.isAllowed returns
	 * false.
	 */
	static void handleNotice(PacketBuffer buffer) throws IOException {
		String text;
		if (!WordFilter.isAllowed(text = buffer.getDataInput().readUTF())) {
			MessageTicker.enqueue(text, intTable[0], BitmapFont.fontCaption);
			SessionState.getInstance().update(GameText.worldTab[intTable[1]], GameText.serverSender, text);
		}
	}

	// Unpacks four chars per entry into the constant table.
	private static void initIntTable() {
		String encoded = encodedTable;
		// Leftover chars beyond a multiple of four are ignored; a 10-char string gives 2 entries.
		int count = encoded.length() / 4;
		intTable = new int[count];
		for (int j = 0; j < count; j++) {
			// Chars are shifted by 24, 16, 8 and 0 and ORed, so a char above 0xFF would overlap
			// the bits of the next byte.
			intTable[j] = (encoded.charAt(j * 4) << 24 | encoded.charAt(j * 4 + 1) << 16 | encoded.charAt(j * 4 + 2) << 8 | encoded.charAt(j * 4 + 3));
		}
	}

	/**
	 * Reads the actor uid as an int, then the text.
	 */
	static void handleCharacterUpdate(PacketBuffer buffer) throws IOException {
		int uid = buffer.getDataInput().readInt();
		String text;
		if ((text = buffer.getDataInput().readUTF()).equals(emptyMarker)) {
			// The substituted text is the settings element at intTable[2].
			text = (String) GameLevel.settings.elementAt(intTable[2]);
		}
		Actor target;
		// The local actor is matched first, then Game.findActor; an unknown uid drops the packet
		// without logging.
		if (Actor.getInstance2().uid == uid) {
			target = Actor.getInstance2();
		} else {
			target = Game.findActor(uid);
		}
		if (target == null) {
			return;
		}
		// The bubble is skipped while paused, but the log below is still updated.
		if (!SessionState.paused) {
			SpeechBubble.create(text, intTable[3], target);
		}
		SessionState.getInstance().update(GameText.localTab[intTable[1]], target.getName(), text);
		String mapped = GameText.localTab[intTable[1]];
	}

	/**
	 * Reads a zone string and a name, then logs the name under the group tab with the zone as
	 * sender.
	 */
	static void handleSleep(PacketBuffer buffer) throws IOException {
		String zone = buffer.getDataInput().readUTF();
		String name = buffer.getDataInput().readUTF();
		SessionState.getInstance().update(GameText.groupTab[intTable[1]], SessionState.mapName(zone), name);
		String mapped = GameText.groupTab[intTable[1]];
		// The flag is written unless the chat is open on a log whose kind equals intTable[5]; with
		// the chat closed it is always written.
		if (!Game.chatOpen || SessionState.getInstance().getCurrent().kind != intTable[5]) {
			SessionState.getInstance();
			SessionState.sleepActive = intTable[5] != 0;
		}
		// Runs after logging and whether or not the flag changed.
		Settings2.onGroupMessage(zone, name);
	}

	static void handleDayFlag(PacketBuffer buffer) throws IOException {
		String zone = buffer.getDataInput().readUTF();
		String name = buffer.getDataInput().readUTF();
		SessionState.getInstance().update(GameText.teamTab[intTable[1]], SessionState.mapName(zone), name);
		String mapped = GameText.teamTab[intTable[1]];
		// The kind is compared with intTable[6], while the value assigned comes from intTable[5].
		if (!Game.chatOpen || SessionState.getInstance().getCurrent().kind != intTable[6]) {
			SessionState.dayMode = intTable[5] != 0;
		}
	}

	static void handleRename(PacketBuffer buffer) throws IOException {
		String oldName = buffer.getDataInput().readUTF();
		String newName = buffer.getDataInput().readUTF();
		// oldName serves as both the log name and the sender, and newName is the logged text.
		SessionState.getInstance().update(oldName, oldName, newName);
		// oldName is added to the names list unless the chat is open on that log or visible is
		// set; addName ignores duplicates.
		if ((!Game.chatOpen || !SessionState.getInstance().getCurrent().name.equals(oldName)) && !SessionState.visible) {
			SessionState.getInstance().addName(oldName);
		}
		Settings2.onPrivateMessage(oldName, newName);
	}
}
