/**
 * Keeps a bounded list of display lines for one chat channel, identified by name and kind. Each
 * message is word-wrapped by the caption font into the list. If this log is the session's current
 * one, chat is visible, and the offset sat at the end before the append, the game's chat view is
 * refreshed so it follows the new text. After every append the oldest lines are dropped down to a
 * fixed cap.
 */
public final class ChatLog {
    private static String encodedStrings;
    private static int[] numbers;
    private static int opaqueZero;
    private static String decodeString(byte[] data) {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        int len = data.length - 2;
        byte[] t2 = new byte[len];
        byte[] key = {};
        for(int i = 0; i < len; i++) {
            byte b = (byte)((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF));
            t2[i] = (byte)((b - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int cs = 0;
        for(int i = 0; i < len; i++) cs = (cs * 31 + (t2[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if(cs != expected) return "";
        try { return new String(t2, 0, len, "UTF-8"); } catch(Exception e) { return ""; }
    }
    /**
     * Display lines in order; author headers and wrapped text share this one list.
     */
    public SyncVector lines;
    public int kind;
    public String name;
    private static String prefix;

    public ChatLog(String name, int kind) {
        this.lines = new SyncVector();
        this.name = name;
        this.kind = kind;
    }
    /**
     * Leaves name null and kind 0.
     */
    public ChatLog() {
        this.lines = new SyncVector();
    }
	public final void addMessage(String author, String text) {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        boolean scroll = numbers[0] != 0;
        // Checked before any line is added, so it compares the offset to the old end of the list.
        if(Game.chatVisible && SessionState.getInstance().getCurrent() == this && Game.chatOffset == this.lines.size() - numbers[1]) scroll = numbers[1] != 0;
        // String.valueOf turns a null author into the text "null" instead of failing.
        this.lines.addElement(prefix.concat(String.valueOf(author)));
        SyncVector wrapped = BitmapFont.fontCaption.wrapText(text, numbers[2]);
        // Each wrapped piece is converted to a String before it is stored.
        for(int i = numbers[0]; i < wrapped.size(); i++) this.lines.addElement("" + wrapped.elementAt(i));
        if(scroll) Game.getInstance().refreshChat();
        trimLines();
	}
	private void trimLines() {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        while(lines.size() > numbers[3]) lines.removeElementAt(numbers[1]);
	}

    private static void initNumbers() {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        final String s = encodedStrings;
        numbers = new int[s.length() / 4];
        for(int i = 0; i < numbers.length; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    private static void initStrings() {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        prefix = decodeString(new byte[]{});
        encodedStrings = decodeString(new byte[]{});
    }
    static {
        // Strings are decoded before initNumbers reads encodedStrings.
        initStrings();
        initNumbers();
    }


    /**
     * Same flow as addMessage, but with no author header line, and the wrapped pieces are stored
     * as returned without string conversion.
     */
    public final void appendWrapped(String message) {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        boolean scrollToEnd = numbers[0] != 0;
        if(Game.chatVisible && SessionState.getInstance().getCurrent() == this && Game.chatOffset == this.lines.size() - numbers[1]) scrollToEnd = numbers[1] != 0;
        SyncVector wrapped = BitmapFont.fontCaption.wrapText(message, numbers[2]);
        for(int i = numbers[0]; i < wrapped.size(); i++) this.lines.addElement(wrapped.elementAt(i));
        if(scrollToEnd) Game.getInstance().refreshChat();
        trimLines();
    }
}
