/*
 * Wraps an MIDP Graphics so callers can draw in logical units. Every coordinate, size and arc
 * radius is multiplied by the shared static scale before the call, and translate offsets and image
 * sizes are divided by it when read back. Colors, transforms and anchors pass through unchanged.
 * When the class loads, it decodes a text into an int table, takes scale from that table and
 * builds imagePath one character at a time from table entries.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
	/**
	 * Device pixels per logical unit. It is shared by every instance and also read by MenuScreen
	 * to size its slots.
	 */
	public static int scale;

	public static String imagePath;
	
	public Graphics graphics;

	private static String encodedText;
	private static int[] intTable;

	static {
		// Order matters: initIntTable reads encodedText, and every line after it reads intTable.
		initEncodedText();
		initIntTable();
		scale = intTable[2];
		// One table entry picks each position and another gives its character, so several
		// positions can share one code. Positions that are never assigned stay at char 0.
		char[] characters = new char[intTable[3]];
		characters[intTable[0]] = (char) intTable[4];
		characters[intTable[2]] = (char) intTable[5];
		characters[intTable[6]] = (char) intTable[5];
		characters[intTable[7]] = (char) intTable[8];
		characters[intTable[9]] = (char) intTable[10];
		characters[intTable[11]] = (char) intTable[12];
		characters[intTable[13]] = (char) intTable[12];
		characters[intTable[14]] = (char) intTable[15];
		characters[intTable[16]] = (char) intTable[15];
		characters[intTable[17]] = (char) intTable[18];
		characters[intTable[19]] = (char) intTable[20];
		characters[intTable[21]] = (char) intTable[15];
		characters[intTable[22]] = (char) intTable[23];
		characters[intTable[24]] = (char) intTable[25];
		characters[intTable[26]] = (char) intTable[27];
		characters[intTable[28]] = (char) intTable[29];
		characters[intTable[30]] = (char) intTable[31];
		characters[intTable[32]] = (char) intTable[5];
		characters[intTable[33]] = (char) intTable[34];
		characters[intTable[35]] = (char) intTable[36];
		characters[intTable[37]] = (char) intTable[27];
		characters[intTable[38]] = (char) intTable[29];
		characters[intTable[39]] = (char) intTable[40];
		characters[intTable[41]] = (char) intTable[20];
		characters[intTable[42]] = (char) intTable[25];
		characters[intTable[43]] = (char) intTable[44];
		characters[intTable[45]] = (char) intTable[31];
		characters[intTable[46]] = (char) intTable[47];
		characters[intTable[48]] = (char) intTable[12];
		characters[intTable[49]] = (char) intTable[50];
		characters[intTable[51]] = (char) intTable[8];
		characters[intTable[52]] = (char) intTable[40];
		characters[intTable[53]] = (char) intTable[54];
		characters[intTable[55]] = (char) intTable[15];
		characters[intTable[56]] = (char) intTable[34];
		characters[intTable[57]] = (char) intTable[58];
		characters[intTable[59]] = (char) intTable[25];
		characters[intTable[60]] = (char) intTable[5];
		characters[intTable[61]] = (char) intTable[58];
		characters[intTable[62]] = (char) intTable[5];
		imagePath = new String(characters);
	}

	// Never assigned; the self-comparison checks against it never hold.
	private static int opaqueFlag;

	public ScaledGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	/**
	 * Leaves graphics null, so it must be assigned before any drawing or offset call.
	 */
	public ScaledGraphics() {
	}

	/**
	 * Returns the logical height. Integer division truncates, so a 45-pixel image at scale 2
	 * reports 22, and a scale of 0 throws ArithmeticException.
	 */
	public static int getImageHeight(Image image) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		return image.getHeight() / scale;
	}

	/**
	 * Only the destination is scaled; the image is drawn at its own pixel size.
	 */
	public final void drawImage(Image image, int x, int y, int anchor) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		int scaledX = x * scale;
		int scaledY = y * scale;
		graphics.drawImage(image, scaledX, scaledY, anchor);
	}

	/**
	 * Returns the logical translate offset, truncated, so a device offset of 7 at scale 2 reads
	 * back as 3.
	 */
	public final int getOffsetY() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		return graphics.getTranslateY() / scale;
	}

	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		int scaledX = x * scale;
		int scaledY = y * scale;
		int scaledWidth = width * scale;
		int scaledHeight = height * scale;
		// The angle arguments are ignored; fixed angles from the table are used.
		graphics.drawArc(scaledX, scaledY, scaledWidth, scaledHeight, intTable[0], intTable[1]);
	}

	public static int getImageWidth(Image image) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		return image.getWidth() / scale;
	}

	/**
	 * Arc width and height are scaled along with the rectangle, so the corners keep their logical
	 * shape.
	 */
	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		int scaledX = x * scale;
		int scaledY = y * scale;
		int scaledWidth = width * scale;
		int scaledHeight = height * scale;
		int scaledArcWidth = arcWidth * scale;
		int scaledArcHeight = arcHeight * scale;
		graphics.fillRoundRect(scaledX, scaledY, scaledWidth, scaledHeight, scaledArcWidth, scaledArcHeight);
	}

	/**
	 * A color is not a geometry value, so it passes through unscaled.
	 */
	public final void setColor(int rgb) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		graphics.setColor(rgb);
	}

	public final void setClip(int x, int y, int width, int height) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		int scaledX = x * scale;
		int scaledY = y * scale;
		int scaledWidth = width * scale;
		int scaledHeight = height * scale;
		graphics.setClip(scaledX, scaledY, scaledWidth, scaledHeight);
	}

	/**
	 * Offsets accumulate in device pixels, as in Graphics.translate; translate(3, 0) at scale 2
	 * moves 6 pixels.
	 */
	public final void translate(int x, int y) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		int scaledX = x * scale;
		int scaledY = y * scale;
		graphics.translate(scaledX, scaledY);
	}

	public final void fillRect(int x, int y, int width, int height) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		int scaledX = x * scale;
		int scaledY = y * scale;
		int scaledWidth = width * scale;
		int scaledHeight = height * scale;
		graphics.fillRect(scaledX, scaledY, scaledWidth, scaledHeight);
	}

	public final void drawRect(int x, int y, int width, int height) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		int scaledX = x * scale;
		int scaledY = y * scale;
		int scaledWidth = width * scale;
		int scaledHeight = height * scale;
		graphics.drawRect(scaledX, scaledY, scaledWidth, scaledHeight);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		int scaledX1 = x1 * scale;
		int scaledY1 = y1 * scale;
		int scaledX2 = x2 * scale;
		int scaledY2 = y2 * scale;
		graphics.drawLine(scaledX1, scaledY1, scaledX2, scaledY2);
	}

	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		int scaledX = x * scale;
		int scaledY = y * scale;
		int scaledWidth = width * scale;
		int scaledHeight = height * scale;
		int scaledArcWidth = arcWidth * scale;
		int scaledArcHeight = arcHeight * scale;
		graphics.drawRoundRect(scaledX, scaledY, scaledWidth, scaledHeight, scaledArcWidth, scaledArcHeight);
	}

	/**
	 * Both the source region and the destination are scaled, matching getImageWidth's view of
	 * images as device pixels; a 10-by-8 logical region at scale 2 reads a 20-by-16 pixel block.
	 * Transform and anchor pass through unchanged.
	 */
	public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform,
			int x, int y, int anchor) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		int scaledX = x * scale;
		int scaledY = y * scale;
		int scaledSrcX = srcX * scale;
		int scaledSrcY = srcY * scale;
		int scaledWidth = width * scale;
		int scaledHeight = height * scale;
		graphics.drawRegion(image, scaledSrcX, scaledSrcY, scaledWidth, scaledHeight, transform, scaledX, scaledY,
				anchor);
	}

	public final int getOffsetX() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		return graphics.getTranslateX() / scale;
	}

	private static void initEncodedText() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		byte[] bytes = new byte[] {};
		encodedText = decodeString(bytes);
	}

	/**
	 * Uses the same packing as MenuScreen: four characters per int, high character first, with any
	 * trailing remainder dropped.
	 */
	private static void initIntTable() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		String text = encodedText;
		int length = text.length() / 4;
		intTable = new int[length];
		for (int i = 0; i < length; i++) {
			intTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8
					| text.charAt(i * 4 + 3);
		}
	}

	/**
	 * Decodes with the XOR-and-subtract key scheme, then checks the trailing big-endian 16-bit
	 * checksum, hash*31 + byte mod 65536. A mismatch or a UTF-8 failure returns the empty string.
	 */
	private static String decodeString(byte[] encoded) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		int dataLen = encoded.length - 2;
		byte[] data = new byte[dataLen];
		byte[] key = new byte[] {};
		for (int i = 0; i < dataLen; i++) {
			data[i] = (byte) (
					(encoded[i] & 0xFF ^ (i * 0xD) & 0xFF ^ key[(i * 0x7 + 3) & 0xF] & 0xFF) - key[i & 0xF] & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < dataLen; i++) {
			// Masking at each step keeps the hash in 0..65535, the range the two stored bytes can
			// hold.
			checksum = checksum * 0x1F + (data[i] & 0xFF) & 0xFFFF;
		}
		int storedChecksum = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
		if (checksum != storedChecksum) {
			return "";
		}
		try {
			return new String(data, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
