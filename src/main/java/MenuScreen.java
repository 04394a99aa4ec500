/*
 * Runs the bottom soft-key bar shared by the game's screens: each instance holds up to three links
 * (left, center, right), and activate makes it GameScreen3's current screen after the outgoing
 * screen's onExit. handleInput turns a claimed key slot, or a pointer release that isPointerOver
 * places inside a bar slot, into fireAction on the matching link. While chat input is active, the
 * left and right slots go to ChatInput's buttons instead. updateLayout places the links at the
 * same rectangles isPointerOver tests. paint draws one set of slots (speech bubble, chat input or
 * this screen's links), then player labels on Game screens. Static state such as focusState,
 * offsetY and the slot sizes is shared by all screens and seeded from an int table unpacked from a
 * decoded string when the class loads.
 */
import java.util.Random;

public class MenuScreen {
	/**
	 * Which bar slot the pointer last claimed: isPointerOver sets it to table entry 0 for the
	 * center position, 4 for the left and 9 for the right, and handleInput resets it to entry 5
	 * after firing.
	 */
	public static int focusState;

	public static int selectedMenuItem;

	/**
	 * Vertical gap kept below the bar row, so a slot's top is screenHeight - offsetY -
	 * intTable[3]; updateOffsetY picks it for pointer or key-only devices.
	 */
	public static int offsetY;

	public static int itemWidth;

	/**
	 * Used as each slot's width in claimKeyRect and updateLayout; the right slot starts at
	 * screenWidth - itemHeight.
	 */
	public static int itemHeight;

	public static int lineHeight;

	public static int tick;

	private static int[] intTable;

	private static String encodedTextA;

	private static String encodedTextB;

	private static String encodedTextC;

	private static String encodedTextD;

	/**
	 * Links for the three bar slots. Any of them may be null, in which case that slot fires
	 * nothing and updateLayout skips it.
	 */
	public MenuItem centerLink;

	public MenuItem leftLink;

	public MenuItem rightLink;

	// Never assigned; the self-comparison checks against it never hold.
	private static int opaqueFlag;

	static {
		// initEncodedStrings must run first because initIntTable unpacks encodedTextD, and every
		// assignment below reads intTable.
		initEncodedStrings();
		initIntTable();
		Random random = new Random();
		selectedMenuItem = intTable[4];
		itemWidth = BitmapFont.fontSymbol.getLineHeight() + intTable[12];
		// Reading ScaledGraphics.scale loads that class, so its static setup runs here if it has
		// not run already.
		itemHeight = intTable[13] * ScaledGraphics.scale;
		offsetY = intTable[14];
		focusState = intTable[5];
	}

	/**
	 * Reports whether a pointer release landed on the given item's slot. Items with a nonzero x
	 * and y test their own bounds. Other items are matched by identity to a bar slot whose
	 * rectangle claimKeyRect accepts. A null item or a miss yields the flag from table entry 4.
	 */
	public static boolean isPointerOver(MenuItem item) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		if (item == null) {
			return (intTable[4] != 0);
		}
		if (item.x != 0 && item.y != 0) {
			return item.isPointerInside();
		}
		// With an overlay open, its side, top and bottom slots take the center, left and right
		// positions. claimKeyRect runs before the identity check, so focusState moves whenever a
		// slot exists and is claimed, whichever item was asked about.
		if (GameScreen3.overlayScreen != null) {
			if (GameScreen3.overlayScreen.sideSlot != null
					&& GameScreen3.claimKeyRect(GameScreen3.screenWidth
							- itemHeight >> intTable[0],
							GameScreen3.screenHeight - offsetY - intTable[3],
							itemHeight, offsetY + intTable[8])) {
				focusState = intTable[0];
				if (item == GameScreen3.overlayScreen.sideSlot
						&& GameScreen3.pointerMoved && GameScreen3.pointerUp) {
					return (intTable[0] != 0);
				}
			}
			if (GameScreen3.overlayScreen.topSlot != null
					&& GameScreen3.claimKeyRect(intTable[4], GameScreen3.screenHeight
							- offsetY - intTable[3], itemHeight, offsetY + intTable[8])) {
				focusState = intTable[4];
				if (item == GameScreen3.overlayScreen.topSlot
						&& GameScreen3.pointerMoved && GameScreen3.pointerUp) {
					return (intTable[0] != 0);
				}
			}
			if (GameScreen3.overlayScreen.bottomSlot != null
					&& GameScreen3.claimKeyRect(GameScreen3.screenWidth - itemHeight,
							GameScreen3.screenHeight - offsetY - intTable[3],
							itemHeight, offsetY + intTable[8])) {
				focusState = intTable[9];
				// The chat input's button also counts as the bottom slot, so it answers to the
				// right-hand rectangle while an overlay is open.
				if ((item == GameScreen3.overlayScreen.bottomSlot || item == ChatInput
						.getInstance().button)
						&& GameScreen3.pointerMoved && GameScreen3.pointerUp) {
					return (intTable[0] != 0);
				}
			}
		} else {
			// Without an overlay the item is compared first, so claimKeyRect is consulted only for
			// the slot that matches the item.
			if (item == GameScreen3.currentScreen.leftLink
					&& GameScreen3.claimKeyRect(intTable[4], GameScreen3.screenHeight
							- offsetY - intTable[3], itemHeight, offsetY + intTable[8])) {
				focusState = intTable[4];
				if (GameScreen3.pointerMoved && GameScreen3.pointerUp) {
					return (intTable[0] != 0);
				}
			}
			if (item == GameScreen3.currentScreen.rightLink
					&& GameScreen3.claimKeyRect(GameScreen3.screenWidth - itemHeight,
							GameScreen3.screenHeight - offsetY - intTable[3],
							itemHeight, offsetY + intTable[8])) {
				focusState = intTable[9];
				if (GameScreen3.pointerMoved && GameScreen3.pointerUp) {
					return (intTable[0] != 0);
				}
			}
			// While a speech bubble is showing, any item matches the center rectangle; this is the
			// slot where paint draws the bubble's animation.
			if ((item == GameScreen3.currentScreen.centerLink || SpeechBubble.current != null)
					&& GameScreen3.claimKeyRect(GameScreen3.screenWidth - itemHeight
							>> intTable[0], GameScreen3.screenHeight
							- offsetY - intTable[3], itemHeight, offsetY
							+ intTable[8])) {
				focusState = intTable[0];
				if (GameScreen3.pointerMoved && GameScreen3.pointerUp) {
					return (intTable[0] != 0);
				}
			}
		}
		return (intTable[4] != 0);
	}

	/**
	 * Held keys and key flags are cleared before the old screen's onExit runs and before
	 * currentScreen is replaced, so the outgoing screen is still current during its own onExit.
	 */
	public void activate() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		GameScreen3.clearKeyHeld();
		GameScreen3.clearKeyFlags();
		if (GameScreen3.currentScreen != null) {
			GameScreen3.currentScreen.onExit();
		}
		GameScreen3.currentScreen = this;
		GameCanvas.instance.setFullScreenMode((intTable[0] != 0));
	}

	/**
	 * Fills the three label prefixes that paint puts before the player's name, level and position,
	 * plus the text that initIntTable unpacks.
	 */
	private static void initEncodedStrings() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		byte[] bytes = new byte[] {};
		encodedTextA = decodeString(bytes);
		bytes = new byte[] {};
		encodedTextB = decodeString(bytes);
		bytes = new byte[] {};
		encodedTextC = decodeString(bytes);
		bytes = new byte[66];
		bytes[0] = -45;
		bytes[1] = -47;
		bytes[2] = -92;
		bytes[3] = 73;
		bytes[4] = -20;
		bytes[5] = -96;
		bytes[6] = 38;
		bytes[7] = -105;
		bytes[8] = 66;
		bytes[9] = -35;
		bytes[10] = 72;
		bytes[11] = 1;
		bytes[12] = -17;
		bytes[13] = -99;
		bytes[14] = 11;
		bytes[15] = -1;
		bytes[16] = 3;
		bytes[17] = 1;
		bytes[18] = 84;
		bytes[19] = -104;
		bytes[20] = -97;
		bytes[21] = -77;
		bytes[22] = -77;
		bytes[23] = 2;
		bytes[24] = 87;
		bytes[25] = -86;
		bytes[26] = 87;
		bytes[27] = -120;
		bytes[28] = 31;
		bytes[29] = 77;
		bytes[30] = 59;
		bytes[31] = -90;
		bytes[32] = 115;
		bytes[33] = 113;
		bytes[34] = 4;
		bytes[35] = -67;
		bytes[36] = 12;
		bytes[38] = -122;
		bytes[39] = 7;
		bytes[40] = 34;
		bytes[41] = -67;
		bytes[42] = -24;
		bytes[43] = -69;
		bytes[44] = 79;
		bytes[45] = 125;
		bytes[46] = -21;
		bytes[47] = 85;
		bytes[48] = -93;
		bytes[49] = -95;
		bytes[50] = 52;
		bytes[51] = -31;
		bytes[52] = 124;
		bytes[53] = 80;
		bytes[54] = -42;
		bytes[55] = 57;
		bytes[56] = -14;
		bytes[57] = 77;
		bytes[58] = 56;
		bytes[59] = -81;
		bytes[60] = 127;
		bytes[61] = 45;
		bytes[62] = -101;
		bytes[63] = 28;
		bytes[64] = -111;
		bytes[65] = -39;
		encodedTextD = decodeString(bytes);
	}

	/**
	 * Byte i is XORed with i*13 and with key entry (i*7+3)&15, then key entry i&15 is subtracted,
	 * all mod 256. The last two bytes hold a big-endian 16-bit checksum of the result, computed as
	 * hash*31 + byte mod 65536; for bytes 1,2 it is 1*31+2 = 33. A mismatch or a UTF-8 failure
	 * returns the empty string.
	 */
	private static String decodeString(byte[] encoded) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		int dataLen = encoded.length - 2;
		byte[] data = new byte[dataLen];
		byte[] key = new byte[] {};
		for (int i = 0; i < dataLen; i++) {
			data[i] = (byte)((encoded[i] & 0xFF ^ i * 13 & 0xFF
					^ key[i * 7 + 3 & 0xF] & 0xFF)
					- key[i & 0xF] & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < dataLen; i++) {
			checksum = checksum * 31 + (data[i] & 0xFF) & 0xFFFF;
		}
		int storedChecksum = (encoded[dataLen] & 0xFF) << 8
				| encoded[dataLen + 1] & 0xFF;
		if (checksum != storedChecksum) {
			return "";
		}
		try {
			return new String(data, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Packs each run of four characters into one int, high character first, so characters 0,0,1,2
	 * give 1<<8|2 = 258. A trailing group shorter than four is dropped, so 10 characters give 2
	 * entries.
	 */
	private static void initIntTable() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		String text = encodedTextD;
		int length = text.length() / 4;
		intTable = new int[length];
		for (int i = 0; i < length; i++) {
			intTable[i] = text.charAt(i * 4) << 24
					| text.charAt(i * 4 + 1) << 16
					| text.charAt(i * 4 + 2) << 8
					| text.charAt(i * 4 + 3);
		}
	}

	/**
	 * Pointer devices and key-only devices get different bottom offsets. updateLayout and
	 * isPointerOver read offsetY, so a change takes effect on their next call.
	 */
	public static void updateOffsetY() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		if (GameScreen3.hasPointerEvents) {
			offsetY = intTable[1];
		} else {
			offsetY = intTable[2];
		}
	}

	/**
	 * Checks the center, left and right slots in that order. Each fires when its key slot is
	 * claimed or the pointer is released over the current screen's link. The key slot, pointerUp
	 * and focusState are reset before firing. Hit testing uses GameScreen3.currentScreen's links,
	 * but the actions fired are this instance's links.
	 */
	public void handleInput() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		// Short-circuit: when the key is already claimed, isPointerOver is not called, so the
		// pointer path does not update focusState.
		if (GameScreen3.keyClaimed[intTable[3]]
				|| isPointerOver(GameScreen3.currentScreen.centerLink)) {
			GameScreen3.keyClaimed[intTable[3]] = (intTable[4] != 0);
			focusState = intTable[5];
			GameScreen3.pointerUp = (intTable[4] != 0);
			if (this.centerLink != null) {
				this.centerLink.fireAction();
			}
		}
		if (GameScreen3.keyClaimed[intTable[6]]
				|| isPointerOver(GameScreen3.currentScreen.leftLink)) {
			GameScreen3.keyClaimed[intTable[6]] = (intTable[4] != 0);
			focusState = intTable[5];
			GameScreen3.pointerUp = (intTable[4] != 0);
			// While chat input is active, the left slot fires ChatInput's okButton and the right
			// slot its button, instead of this screen's links.
			if (ChatInput.getInstance().active) {
				if (ChatInput.getInstance().okButton != null) {
					ChatInput.getInstance().okButton.fireAction();
				}
			} else if (this.leftLink != null) {
				this.leftLink.fireAction();
			}
		}
		if (GameScreen3.keyClaimed[intTable[7]]
				|| isPointerOver(GameScreen3.currentScreen.rightLink)) {
			GameScreen3.keyClaimed[intTable[7]] = (intTable[4] != 0);
			focusState = intTable[5];
			GameScreen3.pointerUp = (intTable[4] != 0);
			if (ChatInput.getInstance().active) {
				if (ChatInput.getInstance().button != null) {
					ChatInput.getInstance().button.fireAction();
				}
			} else if (this.rightLink != null) {
				this.rightLink.fireAction();
			}
		}
	}

	public void paint(ScaledGraphics g) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		// Moves back to the origin: getOffsetX/Y return logical units and translate scales them
		// back, so a device offset of 6 at scale 2 reads as 3 and is undone by translating -3,
		// which is -6 pixels.
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		g.setClip(intTable[4], intTable[4], GameScreen3.screenWidth,
				GameScreen3.screenHeight + intTable[0]);
		PanelRenderer.drawSeparator(g);
		// Only one set of slots is drawn, in this priority: speech bubble, then chat input, then
		// this screen's links. The links are hidden while an overlay is open or noLayout is set.
		if (SpeechBubble.current != null) {
			PanelRenderer.drawSlots(g, null, SpeechBubble.current.animation, null);
		} else if (ChatInput.getInstance().active) {
			PanelRenderer.drawSlots(g, ChatInput.getInstance().okButton,
					ChatInput.getInstance().cursor, ChatInput.getInstance().button);
		} else if (GameScreen3.overlayScreen == null && !GameScreen3.noLayout) {
			PanelRenderer.drawSlots(g, this.leftLink, this.centerLink, this.rightLink);
		}
		// On Game screens, three shadowed labels stack at the player's screen position, offset
		// down by table entries 3, 10 and 11: the name, the level, and the actor's posX/posY.
		if (GameScreen3.currentScreen instanceof Game) {
			BitmapFont.fontTitle.drawStringShadow(g,
					encodedTextA + Player.playerName,
					Player.screenX + intTable[3], Player.screenY + intTable[3],
					intTable[4], BitmapFont.fontLabel);
			BitmapFont.fontTitle.drawStringShadow(g,
					encodedTextB + Player.playerLevel,
					Player.screenX + intTable[3], Player.screenY + intTable[10],
					intTable[4], BitmapFont.fontLabel);
			BitmapFont.fontTitle.drawStringShadow(g,
					encodedTextC + Actor.getInstance2().posX + "/"
							+ Actor.getInstance2().posY,
					Player.screenX + intTable[3], Player.screenY + intTable[11],
					intTable[4], BitmapFont.fontLabel);
		}
	}

	/**
	 * Does nothing in this class; subclasses may override it.
	 */
	public void onTick() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
	}

	public void onKey(int keyCode) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
	}

	/**
	 * Acts only on pointer devices. It places the links at the same x and y that isPointerOver's
	 * rectangles use. Once a link has a nonzero x and y, isPointerOver switches to that item's own
	 * bounds test.
	 */
	public void updateLayout() {
		if (GameScreen3.hasPointerEvents) {
			int y = GameScreen3.screenHeight - offsetY - intTable[3];
			if (leftLink != null) {
				leftLink.x = intTable[4];
				leftLink.y = y;
			}
			if (centerLink != null) {
				centerLink.x = GameScreen3.screenWidth - itemHeight >> intTable[0];
				centerLink.y = y;
			}
			if (rightLink != null) {
				rightLink.x = GameScreen3.screenWidth - itemHeight;
				rightLink.y = y;
			}
		}
	}

	/**
	 * activate calls this on the outgoing screen; it is empty here.
	 */
	public void onExit() {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
	}

}
