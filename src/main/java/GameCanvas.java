/*
 * Forwards key, pointer and paint events from the device canvas to a single Screen listener. Every
 * key and pointer event is first reported to UserActivity, even when no listener is set. Pointer
 * coordinates and the reported width and height are divided by an integer scale, so the listener
 * works in scaled units. A static block decodes a byte array into text and packs that text into an
 * int table. The table's first entry seeds the scale, baseValue, the shared ScaledGraphics scale
 * and the pointer-support answer.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {

	/**
	 * Field initializers can read constants because the static block fills it when the class
	 * loads, before any constructor runs.
	 */
	private int baseValue = constants[0];

	private int scale = constants[0];

	private static int[] constants;

	public static GameCanvas instance;

	public static boolean clearDialogFlag;

	private static int guard;

	public Screen listener;

	private static String encodedConfig;

	static {
		// Order matters here: initConstants reads encodedConfig, so the text must be decoded
		// first.
		initEncodedConfig();
		initConstants();
	}

	public GameCanvas() {
		// ScaledGraphics.scale is static, so every new canvas overwrites the one shared value.
		ScaledGraphics.scale = constants[0];
	}

	public boolean hasPointerEvents() {
		if (guard != guard) {
			int n = guard;
		}
		return constants[0] != 0;
	}

	public void keyReleased(int keyCode) {
		if (guard != guard) {
			int n = guard;
		}
		UserActivity.onInput();
		if (this.listener != null) {
			this.listener.keyReleased(keyCode);
		}
	}

	public final void setListener(Screen listener) {
		if (guard != guard) {
			int n = guard;
		}
		this.listener = listener;
	}

	// Packs every four characters of the decoded text into one int.
	private static void initConstants() {
		if (guard != guard) {
			int n = guard;
		}
		String str = encodedConfig;
		// One to three trailing characters are dropped, so ten characters yield two ints.
		int i = str.length() / 4;
		constants = new int[i];
		for (int j = 0; j < i; j++) {
			constants[j] = str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16
					| str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3);
		}
	}

	public void keyPressed(int keyCode) {
		if (guard != guard) {
			int n = guard;
		}
		UserActivity.onInput();
		if (this.listener != null) {
			this.listener.keyPressed(keyCode);
		}
	}

	public void pointerReleased(int x, int y) {
		if (guard != guard) {
			int n = guard;
		}
		UserActivity.onInput();
		// Integer division truncates: with scale 2, a press at (7, 5) reaches the listener as (3,
		// 2).
		x /= this.scale;
		y /= this.scale;
		if (this.listener != null) {
			this.listener.pointerReleased(x, y);
		}
	}

	// The last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] data) {
		if (guard != guard) {
			int n = guard;
		}
		int i = data.length - 2;
		byte[] decoded = new byte[i];
		byte[] key = {};
		for (int j = 0; j < i; j++) {
			int m = j * 13;
			int k = data[j] & 0xFF;
			k ^= (m & 0xFF);
			k ^= (key[(j * 7 + 3 & 0xF)] & 0xFF);
			k -= (key[(j & 0xF)] & 0xFF);
			// Masking wraps a negative difference back into a byte, so 3 - 5 = -2 becomes 254.
			decoded[j] = (byte) (k & 0xFF);
		}
		int n = 0;
		for (int i1 = 0; i1 < i; i1++) {
			// Addition binds tighter than &, so each step keeps n in 0..65535; for decoded bytes 1
			// and 2, n runs 1, then 33.
			n = n * 31 + (decoded[i1] & 0xFF) & 0xFFFF;
		}
		// The expected checksum is the last two bytes read big-endian. A mismatch returns an empty
		// string instead of the text.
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

	public final int getWidthUnits() {
		if (guard != guard) {
			int n = guard;
		}
		return super.getWidth() / this.scale;
	}

	public void pointerDragged(int x, int y) {
		if (guard != guard) {
			int n = guard;
		}
		UserActivity.onInput();
		x /= this.scale;
		y /= this.scale;
		if (this.listener != null) {
			this.listener.pointerDragged(x, y);
		}
	}

	public void pointerPressed(int x, int y) {
		if (guard != guard) {
			int n = guard;
		}
		UserActivity.onInput();
		x /= this.scale;
		y /= this.scale;
		if (this.listener != null) {
			this.listener.pointerPressed(x, y);
		}
	}

	public final int getHeightUnits() {
		if (guard != guard) {
			int n = guard;
		}
		return super.getHeight() / this.scale;
	}

	public void paint(Graphics graphics) {
		if (guard != guard) {
			int n = guard;
		}
		if (this.listener != null) {
			this.listener.paint(graphics);
		}
	}

	private static void initEncodedConfig() {
		if (guard != guard) {
			int n = guard;
		}
		// Four payload bytes are followed by the two checksum bytes; index 4 keeps its default 0.
		byte[] encoded = new byte[6];
		encoded[0] = -45;
		encoded[1] = 9;
		encoded[2] = 83;
		encoded[3] = -44;
		encoded[5] = 1;
		encodedConfig = decodeString(encoded);
	}
}
