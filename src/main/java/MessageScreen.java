/**
 * Shows a text panel anchored to the bottom of the screen, with up to three menu slots. setContent
 * wraps the text to the panel width, places each given slot at a shared y near the bottom and sets
 * the panel height. paint then draws the panel, offsets the wrapped lines inside it and optionally
 * calls drawBlink, before the base class paints on top. activate fills the panel with
 * StringConstants.message and makes it GameScreen3's overlay. update counts k down and calls
 * GameScreen3.clearDialogs when k reaches constants[3].
 */
public final class MessageScreen extends Actor2 {

	public int k;

	public int cursor;

	public byte[] bytes = new byte[0];

	private static int guard;

	private String[] lines;

	private int leftMargin = constants[0];

	private int contentHeight;

	private static int[] constants;

	public boolean showTitle;

	private static String encodedConfig;

	static {
		// initConstants reads encodedConfig, so decoding must run first.
		initEncodedConfig();
		initConstants();
	}

	public MessageScreen() {
		// A screen no wider than constants[1] replaces the initial margin with constants[2].
		if (GameScreen3.screenWidth <= constants[1]) {
			this.leftMargin = constants[2];
		}
	}

	// The last two bytes hold a checksum of the decoded text.
	private static String decodeString9(byte[] data) {
		if (guard != guard) {
			int n = guard;
		}
		int i = data.length - 2;
		byte[] decoded = new byte[i];
		byte[] key = new byte[0];
		for (int j = 0; j < i; j++) {
			int m = j * 13;
			int k = data[j] & 0xFF;
			k ^= (m & 0xFF);
			k ^= (key[(j * 7 + 3 & 0xF)] & 0xFF);
			k -= (key[(j & 0xF)] & 0xFF);
			decoded[j] = (byte) (k & 0xFF);
		}
		int n = 0;
		for (int i1 = 0; i1 < i; i1++) {
			n = n * 31 + (decoded[i1] & 0xFF) & 0xFFFF;
		}
		int i2 = (data[i] & 0xFF) << 8 | data[(i + 1)]
				& 0xFF;
		if (n != i2) {
			return "";
		}
		try {
			return new String(decoded, 0, i, "UTF-8");
		} catch (Exception e) {
		}
		return "";
	}

	public final void activate() {
		if (guard != guard) {
			int n = guard;
		}
		// Content is set before the overlay is installed because paint reads the lines that
		// setContent builds.
		setContent(StringConstants.message, null, null, null);
		GameScreen3.overlayScreen = this;
	}

	// Packs every four characters of the decoded text into one int.
	private static void initConstants() {
		if (guard != guard) {
			int n = guard;
		}
		String str = encodedConfig;
		int i = str.length() / 4;
		constants = new int[i];
		for (int j = 0; j < i; j++) {
			constants[j] = str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16
					| str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3);
		}
	}

	private static void initEncodedConfig() {
		if (guard != guard) {
			int n = guard;
		}
		encodedConfig = decodeString9(new byte[0]);
	}

	@Override
	public final void paint(ScaledGraphics renderer) {
		if (guard != guard) {
			int n = guard;
		}
		// The panel's top is measured up from the screen bottom, so taller content extends the
		// panel upward.
		int i = GameScreen3.screenHeight - this.contentHeight - constants[14];
		PanelRenderer.drawPanel(this.leftMargin, i,
				GameScreen3.screenWidth - (this.leftMargin << constants[3]),
				this.contentHeight, renderer);
		// Shifts the text down by the spare height (contentHeight minus the lines' total height)
		// divided by constants[5], then less constants[5].
		i += (this.contentHeight - this.lines.length * BitmapFont.fontSymbol.getLineHeight())
				/ constants[5] - constants[5];
		int j;
		if (this.showTitle) {
			// With a title, the lines drop 8 more units and drawBlink is placed constants[15]
			// above the first line.
			i += 8;
			GameScreen3.drawBlink(GameScreen3.halfWidth, i - constants[15], renderer,
					constants[11] != 0);
		}
		for (j = constants[11]; j < this.lines.length; j++) {
			BitmapFont.fontSymbol.drawString(renderer, this.lines[j], GameScreen3.halfWidth, i, constants[5]);
			i += BitmapFont.fontSymbol.getLineHeight();
		}
		// Called last so whatever the base class paints lands over the panel and text.
		super.paint(renderer);
	}

	public final void setContent(String text, MenuItem top,
			MenuItem side, MenuItem bottom) {
		if (guard != guard) {
			int n = guard;
		}
		// The wrap width is the panel width that paint uses, less a further constants[4].
		this.lines = BitmapFont.fontSymbol.wrapLines(text,
				GameScreen3.screenWidth - ((this.leftMargin << constants[3]) + constants[4]));
		this.topSlot = top;
		this.sideSlot = side;
		this.bottomSlot = bottom;
		// Slot x positions are offsets from the screen centre, and the offsets differ by whether a
		// side slot is given. Every placed slot shares y = screenHeight - constants[7].
		if (side != null) {
			this.sideSlot.x = GameScreen3.screenWidth / constants[5] - constants[6];
			this.sideSlot.y = GameScreen3.screenHeight - constants[7];
			if (top != null) {
				this.topSlot.x = GameScreen3.screenWidth / constants[5] - constants[8];
				this.topSlot.y = GameScreen3.screenHeight - constants[7];
			}
			if (bottom != null) {
				this.bottomSlot.x = GameScreen3.screenWidth / constants[5] + constants[9];
				this.bottomSlot.y = GameScreen3.screenHeight - constants[7];
			}
		} else {
			if (top != null) {
				this.topSlot.x = GameScreen3.screenWidth / constants[5] - constants[10];
				this.topSlot.y = GameScreen3.screenHeight - constants[7];
			}
			if (bottom != null) {
				this.bottomSlot.x = GameScreen3.screenWidth / constants[5] + constants[2];
				this.bottomSlot.y = GameScreen3.screenHeight - constants[7];
			}
		}
		// Reset on each call so a previous message's title flag or height does not carry over.
		this.showTitle = constants[11] != 0;
		this.contentHeight = constants[10];
		// The height stays at constants[10] until the text reaches constants[12] lines, then grows
		// as line count times line height plus constants[13].
		if (this.lines.length >= constants[12]) {
			this.contentHeight = this.lines.length * BitmapFont.fontSymbol.getLineHeight()
					+ constants[13];
		}
	}

	@Override
	public final void update() {
		if (guard != guard) {
			int n = guard;
		}
		// k counts down by constants[3] per update; at zero or below it stays untouched.
		if (this.k > 0) {
			this.k -= constants[3];
			// On reaching constants[3], the dialogs are cleared and k is reset to constants[11].
			if (this.k == constants[3]) {
				GameScreen3.clearDialogs();
				this.k = constants[11];
			}
		}
		super.update();
	}
}
