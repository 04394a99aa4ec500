/**
 * Holds one on-screen chat text field that stays hidden until it is opened with a prompt, and is
 * painted only while active. It reacts to two menu item ids: one deletes a character and closes
 * the input once the field is empty, the other sends the text and prompt to the stored Game
 * handler and clears the field. Instances come from getInstance. All sizes and flags come from the
 * numbers table, which the static initializer fills before any instance is built.
 */
public final class ChatInput implements ItemCallback {
    private static String encodedNumbers;
    private static int[] numbers;
    private static int opaqueZero;
    /**
     * The last two bytes of data hold a big-endian 16-bit checksum. Each earlier byte is XORed
     * with (i * 13) and a key byte, then has another key byte subtracted. A checksum mismatch or a
     * failed UTF-8 decode returns an empty string instead of throwing.
     */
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
        // Rolling checksum: cs = cs * 31 + byte, kept to 16 bits, computed over the decoded bytes.
        for(int i = 0; i < len; i++) cs = (cs * 31 + (t2[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if(cs != expected) return "";
        try { return new String(t2, 0, len, "UTF-8"); } catch(Exception e) { return ""; }
    }
	public TextEditor textField;
	public String text;
    /**
     * Instance initializers like this read the numbers table, so they depend on the static block
     * having run first.
     */
    public boolean active = numbers[0] != 0;
	private static ChatInput instance;	
	Game handler;
    /**
     * Time of the last accepted send, in milliseconds; used to throttle the send item.
     */
    private long lastSendTime = 0L;
	public MenuItem button;
	public MenuItem cursor;
    public MenuItem okButton = new MenuItem(StringConstants.okLabel, this, numbers[1], null, numbers[2], GameScreen3.screenHeight - MenuScreen.offsetY + numbers[2]);
    private static String label;

    /**
     * Constructor is protected; callers go through getInstance. Field geometry is taken from the
     * canvas width and menu item sizes, and the maximum length comes from the table.
     */
    protected ChatInput() {
        this.button = new MenuItem(StringConstants.openLabel, this, numbers[3], null, GameScreen3.screenWidth - numbers[4], GameScreen3.screenHeight - MenuScreen.offsetY + numbers[2]);
        this.cursor = null;
        this.textField = new TextEditor();
        this.textField.insertChar = label;
        this.textField.x = numbers[5];
        this.textField.width = GameCanvas.instance.getWidthUnits() - numbers[6];
        this.textField.height = MenuScreen.itemWidth + numbers[7];
        this.textField.focused = numbers[2] != 0;
        this.textField.setMaxLength(numbers[8]);
    }
	
	/**
	 * The key is fed to the field before the check, so the input is only activated and bound to
	 * handler if that key left text in the field and no overlay screen is showing.
	 */
	public final void open(int charCode, Game handler, String prompt) {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        this.button.text = StringConstants.defaultLabel;
        this.text = prompt;
        this.textField.handleKey(charCode);
        if(!this.textField.getText().equals("") && GameScreen3.overlayScreen == null) {
            this.handler = handler;
            this.active = numbers[2] != 0;
        }
        this.textField.placeholder = prompt;
	}
    /**
     * Unlike open, this activates without needing any text, and on pointer-capable screens also
     * opens the editor dialog.
     */
    public final void setText(String prompt) {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        this.button.text = StringConstants.defaultLabel;
        this.text = prompt;
        if(GameScreen3.overlayScreen == null) {
            this.active = numbers[2] != 0;
            if(GameScreen3.hasPointerEvents) this.textField.openDialog();
        }
        this.textField.placeholder = prompt;
    }
	public final void render(ScaledGraphics g) {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        if(this.active) {
			this.textField.paint(g);
		}
	}
	
	/**
	 * Lazily creates the shared instance on first call; later calls return the same object.
	 */
	public static ChatInput getInstance() {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        if(instance == null) {
			return instance = new ChatInput();
		} 
		else {
			return instance;
		}
	}
	
	/**
	 * Dispatches on item id: 8001 deletes, 8000 sends. Other ids do nothing.
	 */
	@Override
	public final void onItemChanged(int itemId, Object item) {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        switch(itemId) {
            case 8001: {
                this.textField.backspace();
                // Emptying the field through backspace deactivates the input and tells the handler
                // to clear its chat state.
                if(this.textField.getText().equals("")) {
                    this.active = numbers[0] != 0;
                    handler.clearChatInput();
                }
                break;
			}
            case 8000: {
                if(handler != null) {
                    long now = System.currentTimeMillis();
                    // Sends closer than one second apart are dropped. Example: last send at 5000
                    // ms, now 5600 ms, so 600 < 1000 and nothing is sent.
                    if(now - lastSendTime < 1000) return;
                    lastSendTime = now;
                    // Passes both the typed text and the prompt given to open or setText.
                    handler.submitChat(this.textField.getText(), this.text);
                    this.textField.setText("");
                    this.button.text = StringConstants.defaultLabel;
                    return;
                }
                break;
			}
		}
	}
    static {
        // initStrings must run first, because initNumbers parses encodedNumbers.
        initStrings();
        initNumbers();
    }
    private static void initNumbers() {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        final String s = encodedNumbers;
        numbers = new int[s.length() / 4];
        for(int i = 0; i < numbers.length; i++) {
            // Every four chars form one int, with the first char in the top byte; for example
            // chars 0, 0, 1, 0x2C give 300. Trailing chars beyond a multiple of four are ignored.
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    private static void initStrings() {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        label = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{});
    }
}
