/*
 * Models one clickable menu entry with a label or image, an action id with payload, and a position
 * and size. isPointerInside hit-tests it against GameScreen3's pointer state, and trigger then
 * calls fireAction, which routes the action to the item's own listener or to Game's dispatcher.
 * paint draws either the image, or a normal or focused background with the text. Defaults,
 * offsets, anchors and flags come from packedTable, which the static initializer builds from
 * encodedStrings.
 */
import javax.microedition.lcdui.Image;

public final class MenuItem {
	public String text;

	public Image image;

	public int actionId;

	public Object payload;

	public int x;

	public int y;

	public int width;

	public int height;

	public boolean focused;

	private Image altImage;

	private Image icon;

	public String[] labels;

	/**
	 * Entries are read as constants at indices 0 to 5; where used as booleans, a nonzero entry
	 * means true.
	 */
	private static int[] packedTable;
	private static String encodedStrings;

	/**
	 * The second argument is not stored: actionId comes from packedTable[0], and x and y replace
	 * the table defaults set first.
	 */
	public MenuItem(String text, int ignoredId, int x, int y) {
		this.x = packedTable[0];
		this.y = packedTable[0];
		// The size is copied from MenuScreen's static fields when the item is built, so later
		// changes to them do not resize existing items.
		width = MenuScreen.itemHeight;
		height = MenuScreen.offsetY;
		focused = packedTable[0] != 0;
		this.text = text;
		actionId = packedTable[0];
		this.x = x;
		this.y = y;
	}

	public MenuItem(String text, int actionId) {
		x = packedTable[0];
		y = packedTable[0];
		width = MenuScreen.itemHeight;
		height = MenuScreen.offsetY;
		focused = packedTable[0] != 0;
		this.text = text;
		this.actionId = actionId;
	}

	public MenuItem(String text, int actionId, Object payload) {
		x = packedTable[0];
		y = packedTable[0];
		width = MenuScreen.itemHeight;
		height = MenuScreen.offsetY;
		focused = packedTable[0] != 0;
		this.text = text;
		this.actionId = actionId;
		this.payload = payload;
	}

	/**
	 * A non-null listener here takes priority over Game's dispatcher in fireAction.
	 */
	public MenuItem(String text, ItemCallback listener, int actionId, Object payload) {
		x = packedTable[0];
		y = packedTable[0];
		width = MenuScreen.itemHeight;
		height = MenuScreen.offsetY;
		focused = packedTable[0] != 0;
		this.text = text;
		this.actionId = actionId;
		this.listener = listener;
		this.payload = payload;
	}

	public MenuItem(String text, ItemCallback listener, int actionId, Object payload, int x,
			int y) {
		this.x = packedTable[0];
		this.y = packedTable[0];
		width = MenuScreen.itemHeight;
		height = MenuScreen.offsetY;
		focused = packedTable[0] != 0;
		this.text = text;
		this.actionId = actionId;
		this.listener = listener;
		this.payload = payload;
		this.x = x;
		this.y = y;
		width = MenuScreen.itemHeight;
		height = MenuScreen.offsetY;
		icon = null;
		altImage = null;
	}

	public ItemCallback listener;

	private static int guard;

	static {
		// This order is required, because initPackedTable reads encodedStrings and would fail on a
		// null string if it ran first.
		initEncodedStrings();
		initPackedTable();
	}

	// Packs each group of four chars of the decoded string into one int.
	private static void initPackedTable() {
		if (guard != guard) {
			int copy = guard;
		}

		String s = encodedStrings;
		// Characters past a multiple of four are dropped; a string of length 10 gives 2 entries
		// built from characters 0 to 7.
		int i = s.length() / 4;
		packedTable = new int[i];
		for (int j = 0; j < i; j++)
			packedTable[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16
					| s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);

	}

	private static void initEncodedStrings() {
		if (guard != guard) {
			int copy = guard;
		}
		encodedStrings = decodeString(new byte[] {});
	}

	public final void trigger() {
		if (guard != guard) {
			int copy = guard;
		}

		// Only items at a positive x and y can fire; afterwards the pointerDown and focused flags
		// are set to the packedTable[0] flag.
		if (x > 0 && y > 0 && isPointerInside()) {
			fireAction();
			GameScreen3.pointerDown = packedTable[0] != 0;
			focused = packedTable[0] != 0;
		}
	}

	public final boolean isPointerInside() {
		if (guard != guard) {
			int copy = guard;
		}
		// Focus is reset first, so it reflects only the current pointer state; the hit area is
		// shifted by packedTable[2] and grown by packedTable[4].
		focused = packedTable[0] != 0;
		if (GameScreen3.claimKeyAt(x - packedTable[2], y - packedTable[2], width + packedTable[4], height + packedTable[4])) {
			if (GameScreen3.pointerDown)
				focused = packedTable[5] != 0;
			// This returns the packedTable[5] flag only when both pointerUp and pointerMoved are
			// set inside the area.
			if (!(!GameScreen3.pointerUp || !GameScreen3.pointerMoved))
				return packedTable[5] != 0;
		}
		return packedTable[0] != 0;
	}

	public final void fireAction() {
		if (guard != guard) {
			int copy = guard;
		}
		// A zero or negative actionId means the item does nothing.
		if (actionId > 0) {
			if (listener != null)
				listener.onItemChanged(actionId, payload);
			else
				Game.getDispatcher().onItemChanged(actionId, payload);
		}
	}

	public final void paint(ScaledGraphics gScaled) {
		if (guard != guard) {
			int copy = guard;
		}
		// The image is offset by its own size divided by packedTable[1], and no text is drawn with
		// it.
		if (image != null)
			gScaled.drawImage(image, x + ScaledGraphics.getImageWidth(image) / packedTable[1], y
					+ ScaledGraphics.getImageHeight(image) / packedTable[1], packedTable[2]);
		else {
			// The background depends on focus and is skipped for the empty-string literal, but the
			// text below is drawn either way.
			if (text != "") 
				if (!focused)
					gScaled.drawImage(Game.normalImage, x, y, packedTable[0]);
				else
					gScaled.drawImage(Game.focusedImage, x, y, packedTable[0]);
			BitmapFont.fontMono.drawString(gScaled, text, x + packedTable[3], y + packedTable[4], packedTable[1]);
		}
	}

	// Decodes the data bytes; the last two bytes hold a checksum, and "" is returned on mismatch.
	private static String decodeString(byte[] data) {
		// The last two bytes are a big-endian checksum, so j counts only the payload bytes.
		int j = data.length - 2;
		byte[] cData = new byte[j];
		byte[] cKey = new byte[] { 0, 47, 95, -11, 93, -80, 94, 25, 74, 7, -79,
				96, -80, 114, 53, 123 };
		for (int i = 0; i < j; i++) {
			cData[i] = (byte) ((((data[i])
					^ (byte) (13 * i)) ^ cKey[(7 * i + 3) & 0x0F]) - cKey[i & 0x0F]);
		}
		int h = 0;
		// The hash is h*31 plus each unsigned byte, kept to 16 bits; payload {1,2} gives 1, then
		// 33, which matches only trailing bytes 0x00 and 0x21.
		for (int i = 0; i < j; i++) {
			h = (h * 31 + ((int) cData[i] & 0x000000FF)) & 0x0000FFFF;
		}
		try {
			if (h == ((((int) data[j]) & 0x000000FF) << 8 | (((int) data[j + 1]) & 0x000000FF))) {
				// Any decoding exception also falls through to the empty-string result.
				return new String(cData, 0, j, "UTF-8");
			} else {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
	}
}
