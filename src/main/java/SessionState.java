/**
 * Holds the singleton chat session: an ordered list of ChatLog entries, a current index into it, a
 * list of names, and static flags that other classes read and set. getInstance creates the session
 * lazily. Its constructor seeds four tab logs from GameText and writes their intro lines, and
 * update finds or creates a log by name before appending a message. The static initializers decode
 * encodedTable before initIntTable unpacks it, and loop bounds, kinds and boolean results
 * throughout come from intTable. nextEntry and previousEntry wrap the index around the entries
 * list.
 */
public final class SessionState {

	private static String encodedTable;
	private static int[] intTable;

	/**
	 * reset sets this to null so that the next getInstance builds a fresh session.
	 */
	private static SessionState instance = null;

	public static boolean enabled;
	public static boolean sleepActive;
	public static boolean dayMode;
	public static boolean visible;
	public static boolean silenced;
	public static boolean paused;
	public static boolean nameMasked;

	/**
	 * Returned by mapName in place of the local actor's label.
	 */
	private static String maskedName;

	static {
		maskedName = decodeString(new byte[] { });
		encodedTable = decodeString(new byte[] { });
	}

	static {
		initIntTable();
	}

	/**
	 * ChatLog objects in tab order; index selects the current one.
	 */
	public SyncVector entries;
	public int index;
	/**
	 * Unique strings kept by addName and removed by removeName.
	 */
	public SyncVector names;

	public SessionState() {
		this.entries = new SyncVector();
		this.index = intTable[1];
		this.names = new SyncVector();
		// Each seed log is titled with slot intTable[1] of its GameText array and gets its own
		// kind value from intTable.
		this.entries.addElement(new ChatLog(GameText.localTab[intTable[1]], intTable[1]));
		this.entries.addElement(new ChatLog(GameText.groupTab[intTable[1]], intTable[0]));
		this.entries.addElement(new ChatLog(GameText.worldTab[intTable[1]], intTable[2]));
		this.entries.addElement(new ChatLog(GameText.teamTab[intTable[1]], intTable[3]));
		ChatLog chatLog;
		(chatLog = findEntry(GameText.worldTab[intTable[1]])).appendWrapped("" + GameText.worldTab[intTable[0]]);
		chatLog.appendWrapped("" + GameText.worldTab[intTable[4]]);
		chatLog.appendWrapped("" + GameText.worldTab[intTable[2]]);
		findEntry(GameText.groupTab[intTable[1]]).appendWrapped("" + GameText.groupTab[intTable[0]]);
		findEntry(GameText.teamTab[intTable[1]]).appendWrapped("" + GameText.teamTab[intTable[0]]);
		findEntry(GameText.localTab[intTable[1]]).appendWrapped("" + GameText.localTab[intTable[0]]);
	}

	/**
	 * Scans from intTable[1]; the result is intTable[0] != 0 on a match and intTable[1] != 0
	 * otherwise.
	 */
	public final boolean containsName(String s) {
		for (int i = intTable[1]; i < this.names.size(); i++) {
			if (((String) this.names.elementAt(i)).equals(s)) {
				return intTable[0] != 0;
			}
		}
		return intTable[1] != 0;
	}

	public final void selectEntry(ChatLog entry) {
		// An entry not in the list gives indexOf -1, leaving index outside the list.
		this.index = this.entries.indexOf(entry);
	}

	// Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] data) {
		// Trailing two bytes are the checksum, so len excludes them.
		int len = data.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = new byte[16];
		key[0] = -22;
		key[1] = -42;
		key[2] = 2;
		key[3] = -91;
		key[4] = 107;
		key[5] = 15;
		key[6] = 8;
		key[7] = -60;
		key[8] = 18;
		key[10] = 14;
		key[11] = 6;
		key[12] = 3;
		key[13] = 58;
		key[14] = -6;
		key[15] = 44;
		byte[] keyCopy = key;
		for (int n = 0; n < len; n++) {
			// Per byte, XOR with n*13 and the key byte at (n*7+3)&15, then subtract the key byte
			// at n&15, mod 256.
			decoded[n] = (byte) ((((data[n] & 0xff) ^ ((n * 13) & 0xff) ^ (keyCopy[(n * 7 + 3) & 0xf] & 0xff)) - (keyCopy[n & 0xf] & 0xff)) & 0xff);
		}
		int hash = 0;
		for (int m = 0; m < len; m++) {
			// A 16-bit multiply-by-31 hash must equal the trailing big-endian checksum, or an
			// empty string is returned.
			hash = ((hash * 31) + (decoded[m] & 0xff)) & 0xffff;
		}
		if (hash != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
			return "";
		}
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Adds nothing to TextHistory while silenced.
	 */
	public static void log(String s) {
		if (!silenced) {
			TextHistory.addText(s);
		}
	}

	public static boolean isActive() {
		// Yields intTable[0] != 0 only when all four flags are set, intTable[1] != 0 otherwise.
		if (enabled && visible && silenced && paused) {
			return intTable[0] != 0;
		} else {
			return intTable[1] != 0;
		}
	}

	public static void sendMessage(String text, int style, BitmapFont font) {
		if (!silenced) {
			TextHistory.addTextWithStyle(text, style, font);
		}
	}

	public static void setAllFlags(boolean on) {
		enabled = on;
		visible = on;
		silenced = on;
		paused = on;
	}

	public final void addName(String s) {
		for (int i = intTable[1]; i < this.names.size(); i++) {
			if (((String) this.names.elementAt(i)).equals(s)) {
				return;
			}
		}
		this.names.addElement(s);
	}

	public final ChatLog getCurrent() {
		return (ChatLog) this.entries.elementAt(this.index);
	}

	/**
	 * The argument is ignored; the result is just the silenced flag.
	 */
	public static boolean isMuted(String s) {
		return silenced;
	}

	public final void selectLast() {
		// Sets index to the list size minus intTable[0].
		this.index = this.entries.size() - intTable[0];
	}

	/**
	 * s names the log, s2 the sender and s3 the text; an unknown log name creates a new log
	 * through addEntry.
	 */
	public final void update(String s, String s2, String s3) {
		ChatLog chatLog;
		if ((chatLog = findEntry(s)) == null) {
			chatLog = addEntry(s);
		}
		chatLog.addMessage(s2, s3);
	}

	public final ChatLog addEntry(String s) {
		// New logs get kind intTable[4], and the keypad hint line is added only when GameScreen3
		// reports no pointer events.
		ChatLog chatLog = new ChatLog(s, intTable[4]);
		if (!GameScreen3.hasPointerEvents) {
			chatLog.appendWrapped("" + GameText.keypadHint);
		}
		this.entries.addElement(chatLog);
		return chatLog;
	}

	public final ChatLog findEntry(String s) {
		for (int i = intTable[1]; i < this.entries.size(); i++) {
			ChatLog chatLog;
			if ((chatLog = (ChatLog) this.entries.elementAt(i)).name.equals(s)) {
				return chatLog;
			}
		}
		return null;
	}

	/**
	 * Steps by intTable[0]; moving past size minus intTable[0] wraps the index to intTable[1].
	 */
	public final void nextEntry() {
		this.index += intTable[0];
		if (this.index > this.entries.size() - intTable[0]) {
			this.index = intTable[1];
		}
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public static String mapName(String s) {
		Actor actor = Actor.getInstance2();
		// Replaces the name only when masking is on and it exactly equals the local actor's label;
		// a null name is returned unchanged.
		if (nameMasked && actor != null && s != null && s.equals(actor.label)) {
			return maskedName;
		} else {
			return s;
		}
	}

	/**
	 * Removes only the first match, which is enough because addName keeps names unique.
	 */
	public final void removeName(String s) {
		for (int i = intTable[1]; i < this.names.size(); i++) {
			if (((String) this.names.elementAt(i)).equals(s)) {
				this.names.removeElementAt(i);
				return;
			}
		}
	}

	public static void reset() {
		instance = null;
	}

	public static SessionState getInstance() {
		// Created lazily without synchronization.
		if (instance == null) {
			return instance = new SessionState();
		} else {
			return instance;
		}
	}

	// Unpacks four chars per entry into the constant table.
	private static void initIntTable() {
		String encoded = encodedTable;
		int count = encoded.length() / 4;
		intTable = new int[count];
		for (int j = 0; j < count; j++) {
			intTable[j] = (encoded.charAt(j * 4) << 24 | encoded.charAt(j * 4 + 1) << 16 | encoded.charAt(j * 4 + 2) << 8 | encoded.charAt(j * 4 + 3));
		}
	}

	public final void previousEntry() {
		// Going below zero wraps the index to the list size minus intTable[0].
		this.index -= intTable[0];
		if (this.index < 0) {
			this.index = this.entries.size() - intTable[0];
		}
	}
}
