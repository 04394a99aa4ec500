/**
 * Lets the player pick a level from a fixed row of cells, each drawn with four sprite layers and
 * the entry's name, value and subtitle taken from public parallel arrays that other code fills.
 * handleInput moves selectedIndex6 by keys or pointer, a release inside the row starts a countdown
 * that onTick turns into selectLevel, and the select menu item reaches the same method through
 * onItemChanged. selectLevel stores and sends the chosen name, or reactivates GameScreen2 for an
 * empty slot. Layout numbers and log texts come from tables the static initializer decodes, which
 * Java runs before any instance field here is set.
 */
public final class LevelSelectScreen extends MenuScreen implements ItemCallback
{
	/**
	 * Recomputed on each activate; when it ends up true, activate hands control to GameScreen2.
	 */
	public boolean hasLevels = numericConstants[0] != 0;
	/**
	 * Parallel arrays indexed by cell number; paint reads each of them for every cell whose
	 * levelNames entry is non-null, so all must be at least as long as the cell count.
	 */
	public String[] levelNames;
	public String[] subtitles;
	/**
	 * Codes passed to Actor.getSlotAt when an entry's first slot set is unusable.
	 */
	public byte[] levelCodes;
	
	/**
	 * Shown after the second field label, either in the details line or under each cell.
	 */
	public int[] values;
	/**
	 * Indices into Game.slots for the four sprite layers; paint reads modelIndexD into slotsB and
	 * modelIndexB into slotsD.
	 */
	public int[] modelIndexA;
	public int[] modelIndexB;
	public int[] modelIndexC;
	public int[] modelIndexD;
	private int offsetLeft = GameScreen3.screenHeight / numericConstants[1] - numericConstants[1];
	private int viewPadding = GameScreen3.screenHeight / numericConstants[1] + numericConstants[1];
	private int itemWidth2 = numericConstants[2];
	private int itemHeight2 = numericConstants[3];
	private int itemGap;
	
	/**
	 * Name last sent by selectLevel; being static, it outlives any one instance and is echoed in
	 * the activate log.
	 */
	public static String selectedLevel= "";
	
	private int itemX;
	private int itemY;
	
	/**
	 * Highlighted cell; paint and selectLevel index arrays with it, and onTick only triggers a
	 * selection while it is not negative.
	 */
	public int selectedIndex6;

	/**
	 * Frames left before a pointer release becomes a selection; zero means nothing is pending.
	 */
	private int delayTimer;

	private MenuItem menuItem;
	
	private static LevelSelectScreen instance;

	public LevelSelectScreen()
	{
		// Narrow screens get a different cell width before the row origin is computed from it.
		if(GameScreen3.screenWidth < numericConstants[4])
			itemWidth2 = numericConstants[5];
		itemGap = numericConstants[6];
		// Because - binds tighter than >>, the whole leftover width (screen width minus all cells)
		// is shifted before the final offset; for example a 240 wide screen with three 60 wide
		// cells and a shift of 1 gives (240 - 180) >> 1 = 30.
		itemX = (GameScreen3.screenWidth - numericConstants[7] * itemWidth2 >> numericConstants[0]) - numericConstants[8];
		// The row's top comes from half the screen height minus the shifted cell height, plus a
		// fixed offset.
		itemY = GameScreen3.halfHeight - (itemHeight2 >> numericConstants[0]) + numericConstants[9];

		// Touch screens wider than a threshold replace width, gap, height and origin, so the
		// values set above only hold otherwise.
		if(GameScreen3.hasPointerEvents && GameScreen3.screenWidth > numericConstants[10])
		{
			itemWidth2 = numericConstants[11];
			itemGap = numericConstants[12];
			itemHeight2 = numericConstants[13];
			itemX = (GameScreen3.screenWidth - numericConstants[7] * itemWidth2 >> numericConstants[0]) - numericConstants[14];
			itemY = GameScreen3.halfHeight - (itemHeight2 >> numericConstants[0]);
			// Mid-size touch screens keep the touch cell size but use a different gap and left
			// offset.
			if(GameScreen3.screenWidth < numericConstants[15])
			{
				itemGap = numericConstants[16];
				itemX = (GameScreen3.screenWidth - numericConstants[7] * itemWidth2 >> numericConstants[0]) - numericConstants[16];
			}
		}

		// The select action is built as menuItem and exposed as the left link; the center link has
		// blank text.
		leftLink = null;
		menuItem = new MenuItem(StringConstants.selectLabel, this, numericConstants[17], null);
		centerLink = new MenuItem("", this, numericConstants[17], null);
		rightLink = new MenuItem(StringConstants.backLabel, this, numericConstants[18], null);
		leftLink = menuItem;

		// With pointer input only the back link remains, so selection happens by tapping cells.
		if(GameScreen3.hasPointerEvents)
		{
			centerLink = null;
			leftLink = null;
		}
		// On wide touch screens the back link gets an explicit position derived from the screen
		// size.
		if(GameScreen3.hasPointerEvents && GameScreen3.screenWidth >= numericConstants[15])
		{
			rightLink.x = GameScreen3.screenWidth / numericConstants[1] + numericConstants[19];
			rightLink.y = GameScreen3.screenHeight - numericConstants[20];
		}
	}

	@Override
	public final void onTick()
	{
		// Scrolls the shared camera each tick and wraps it once it passes a bound tied to the
		// screen width.
		Game.cameraX += numericConstants[0];
		if(Game.cameraX > GameScreen3.screenWidth * numericConstants[7] + numericConstants[24])
			Game.cameraX = numericConstants[24];
		Selection.tryRecoverSelection();
		
		// While logging is on the countdown is overwritten each tick and never decremented;
		// otherwise it counts down and calls selectLevel on the tick it reaches zero, provided a
		// cell is highlighted.
		if(SessionLogger.loggingOn)
			delayTimer = numericConstants[21];
		else
			if(delayTimer > 0)
			{
				delayTimer -= numericConstants[0];
				if(delayTimer == 0 && selectedIndex6 >= 0)
				{
					selectLevel();
				}
			}
	}

	@Override
	public final void activate()
	{
		// Logs the logging flag, the overlay class, the first level name and the last selection;
		// the null and length check here only guards this log line.
		SessionLogger.logFiltered(activateLogStart + SessionLogger.loggingOn + screenLogPart + (GameScreen3.overlayScreen != null ? GameScreen3.overlayScreen.getClass().getName() : absentValue) + activateLogFirst + ((levelNames != null && levelNames.length > 0) ? levelNames[numericConstants[21]] : absentValue) + activateLogSelected + selectedLevel + "\"");
		SpriteAtlas.releaseImages();
		System.gc();
		super.activate();
		// hasLevels is reset, then set from a different constant at the first non-null name;
		// levelNames must already be assigned because the loop reads its length.
		hasLevels = numericConstants[0] != 0;
		for(int i = numericConstants[21]; i < levelNames.length; i++)
			if(levelNames[i] != null)
			{
				hasLevels = numericConstants[21] != 0;
				break;
			}
		if(hasLevels)
			GameScreen2.getInstance().activate();
	}

	@Override
	public final void handleInput()
	{
		// The base class handles its input first; while logging is on, key state is cleared and
		// nothing moves the selection.
		super.handleInput();
        if (SessionLogger.loggingOn) {
            GameScreen3.clearKeyFlags();
            GameScreen3.clearKeyHeld();
            return;
        }
		// Two claimed keys step the highlight forward and back, wrapping at both ends so the
		// cursor cycles through the row.
		if(GameScreen3.keyClaimed[numericConstants[16]])
		{
			selectedIndex6 += numericConstants[0];
			if(selectedIndex6 >= numericConstants[7])
				selectedIndex6 = numericConstants[21];
		}
		if(GameScreen3.keyClaimed[numericConstants[22]])
		{
			selectedIndex6 -= numericConstants[0];
			if(selectedIndex6 < 0)
				selectedIndex6 = numericConstants[1];
		}
		int i;

		// A press inside the row's bounds, spanning every cell plus its trailing gap, picks the
		// cell under the pointer.
		if(GameScreen3.pointerDown && GameScreen3.claimKeyAt(itemX, itemY, numericConstants[7] * (itemWidth2 + itemGap), itemHeight2))
		{
			// Integer division by the cell pitch gives the column; for example with itemX 20,
			// width 50 and gap 10, a pointer at x 145 gives (145 - 20) / 60 = 2, and results
			// outside the row are clamped.
			i = (GameScreen3.pointerX - itemX) / (itemWidth2 + itemGap);
			if(i > numericConstants[1])
				i = numericConstants[1];
			if(i < 0)
				i = numericConstants[21];
			selectedIndex6 = i;
		}

		// Releasing inside the row starts the delay that onTick turns into selectLevel; releasing
		// elsewhere replaces the highlight with another constant.
		if(GameScreen3.pointerUp)
		{
			if(GameScreen3.claimKeyAt(itemX, itemY, numericConstants[7] * (itemWidth2 + itemGap), itemHeight2))
				delayTimer = numericConstants[8];
			else
				selectedIndex6 = numericConstants[23];
		}

		// Flags are cleared after every read, so a press is handled in one call only.
		GameScreen3.clearKeyFlags();
		GameScreen3.clearKeyHeld();
		
	}

	@Override
	public final void paint(ScaledGraphics canvas)
	{
		GameScreen3.drawBackground(canvas);
		

		// The first pass draws every cell background, with the accent fill on the highlighted one,
		// so sprites and text from the second pass sit on top.
		for(int i = numericConstants[21]; i < numericConstants[7]; i++)
		{
			if(selectedIndex6 == i)
				PanelRenderer.fillAccentCell(itemX + i * (itemWidth2 + itemGap), itemY, itemWidth2, itemHeight2, canvas);
			else
				PanelRenderer.fillCell(itemX + i * (itemWidth2 + itemGap), itemY, itemWidth2, itemHeight2, canvas);
			PanelRenderer.drawFrame(itemX + i * (itemWidth2 + itemGap), itemY, itemWidth2, itemHeight2, canvas);
		}

		// The second pass draws content only for cells whose name is non-null; empty cells keep
		// just their frame.
		for(int i = numericConstants[21]; i < numericConstants[7]; i++)
			if(levelNames[i] != null)
			{
				// Each layer's slot set is read from Game.slots through the per-entry model
				// indices; only slotsA gets the fallback below, the other three are used as
				// loaded.
				ItemSlots slotsA = Game.slots[modelIndexA[i]];
				ItemSlots slotsB = Game.slots[modelIndexD[i]];
				ItemSlots slotsC = Game.slots[modelIndexC[i]];
				ItemSlots slotsD = Game.slots[modelIndexB[i]];

				// Fall back to the actor's slots when these are incomplete or not yet loaded
				if(slotsA.slots == null || slotsA.slots.length < numericConstants[25])
				{
					Actor.getInstance2();
					slotsA = Actor.getSlotAt(levelCodes[i]);
				} else
				{
					// Any missing slot, or one whose atlas region is not ready, also switches
					// slotsA to the actor's slot set for this entry's level code.
					for(int slot = numericConstants[21]; slot < slotsA.slots.length; slot++)
						if(slotsA.slots[slot] == null || !SpriteAtlas.isRegionReady(slotsA.slots[slot].size))
						{
							Actor.getInstance2();
							slotsA = Actor.getSlotAt(levelCodes[i]);
							break;
						}
				}
				// Horizontal center of cell i, the anchor for sprites and centered text.
				int i2 = itemX + i * (itemWidth2 + itemGap) + itemWidth2 / numericConstants[1];
				// Without pointer input only the highlighted entry's details are printed, above
				// the row; with pointer input each cell carries its own text.
				if(!GameScreen3.hasPointerEvents)
				{
				int i3 = itemY + itemHeight2 / numericConstants[1] + numericConstants[26];
				
				// Each layer is placed at the anchor plus a per-layer offset from
				// Actor.frameOffsets and the slot's own index and weight, the vertical offset
				// being subtracted; the layers are drawn D, B, C, A, so slotsA is painted last.
				SpriteAtlas.drawRegion(canvas, slotsD.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[21]]].size, i2 + Actor.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[0]] + slotsD.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[21]]].index, i3 - Actor.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[1]] + slotsD.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[21]]].weight, numericConstants[21], numericConstants[21]);
				SpriteAtlas.drawRegion(canvas, slotsB.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[21]]].size, i2 + Actor.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[0]] + slotsB.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[21]]].index, i3 - Actor.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[1]] + slotsB.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[21]]].weight, numericConstants[21], numericConstants[21]);
				SpriteAtlas.drawRegion(canvas, slotsC.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[21]]].size, i2 + Actor.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[0]] + slotsC.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[21]]].index, i3 - Actor.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[1]] + slotsC.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[21]]].weight, numericConstants[21], numericConstants[21]);
				SpriteAtlas.drawRegion(canvas, slotsA.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[21]]].size, i2 + Actor.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[0]] + slotsA.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[21]]].index, i3 - Actor.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[1]] + slotsA.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[21]]].weight, numericConstants[21], numericConstants[21]);
				// details of the selected entry

				if(selectedIndex6 == i)
				{
					// The three detail lines are centered on the screen rather than on the cell.
					BitmapFont.fontSymbol.drawString(canvas, StringConstants.fieldLabels[numericConstants[21]] + ": " + levelNames[i], GameScreen3.halfWidth, itemY - numericConstants[27], numericConstants[1]);
					BitmapFont.fontSmall.drawStringShadow(canvas, StringConstants.fieldLabels[numericConstants[0]] + ": " + values[i], GameScreen3.halfWidth, itemY - numericConstants[28], numericConstants[1], BitmapFont.fontBold);
					BitmapFont.fontSmall.drawStringShadow(canvas, subtitles[i], GameScreen3.halfWidth, itemY - numericConstants[26], numericConstants[1], BitmapFont.fontBold);
				}
			} else
			{
				// The touch layout uses its own vertical anchor for the sprite, with name and
				// value drawn at fixed offsets from the cell center.
				int i3 = itemY + itemHeight2 / numericConstants[1] - numericConstants[8];
				SpriteAtlas.drawRegion(canvas, slotsD.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[21]]].size, i2 + Actor.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[0]] + slotsD.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[21]]].index, i3 - Actor.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[1]] + slotsD.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[21]]].weight, numericConstants[21], numericConstants[21]);
				SpriteAtlas.drawRegion(canvas, slotsB.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[21]]].size, i2 + Actor.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[0]] + slotsB.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[21]]].index, i3 - Actor.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[1]] + slotsB.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[21]]].weight, numericConstants[21], numericConstants[21]);
				SpriteAtlas.drawRegion(canvas, slotsC.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[21]]].size, i2 + Actor.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[0]] + slotsC.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[21]]].index, i3 - Actor.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[1]] + slotsC.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[21]]].weight, numericConstants[21], numericConstants[21]);
				SpriteAtlas.drawRegion(canvas, slotsA.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[21]]].size, i2 + Actor.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[0]] + slotsA.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[21]]].index, i3 - Actor.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[1]] + slotsA.slots[Actor.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[21]]].weight, numericConstants[21], numericConstants[21]);

				BitmapFont.fontSymbol.drawString(canvas, levelNames[i], i2, itemY + itemHeight2 / numericConstants[1] + numericConstants[8], numericConstants[1]);
				BitmapFont.fontSmall.drawString(canvas, StringConstants.fieldLabels[numericConstants[0]] + ": " + values[i], i2, itemY + itemHeight2 / numericConstants[1] + numericConstants[29], numericConstants[1]);

				// The subtitle is only drawn on screens wider than the threshold the constructor
				// also tests.
				if(GameScreen3.screenWidth > numericConstants[10])
					BitmapFont.fontSmall.drawString(canvas, subtitles[i], i2, itemY + itemHeight2 / numericConstants[1] + numericConstants[30], numericConstants[1]);
			}

		}


		// The base class paints last, so its menu links draw over the cells.
		super.paint(canvas);
	}

	@Override
	public final void onItemChanged(int itemId, Object itemValue)
	{
		// Item 1000 runs the same path as a completed tap; 1001 disconnects the socket client and
		// pauses the game screen.
		switch(itemId)
		{
		case 1000:
			selectLevel();
			break;
			
		case 1001:
			SocketClient.getInstance().disconnect();
			GameScreen3.instance.setPaused();
			break;
		}
	}

	/**
	 * Sends the highlighted entry as the chosen level; selectedIndex6 must be a valid index into
	 * levelNames, since only the log line is bounds-checked.
	 */
	private void selectLevel()
	{
		SessionLogger.logFiltered(selectLogStart + selectedIndex6 + selectLogName + ((selectedIndex6 < 0 || levelNames == null || selectedIndex6 >= levelNames.length) ? absentValue : levelNames[selectedIndex6]) + selectLogFlag + SessionLogger.loggingOn + screenLogPart + (GameScreen3.overlayScreen != null ? GameScreen3.overlayScreen.getClass().getName() : absentValue));
		if(levelNames[selectedIndex6] != null)
		{
			// For a named entry the game-over flag is set from a constant, the name is stored and
			// sent, a notice opens, the paused flag is set and the idle watchdog starts, in that
			// order.
			SessionLogger.gameOver = numericConstants[21] != 0;
			selectedLevel = levelNames[selectedIndex6];
			PacketSender.getInstance().sendLevelSelection(levelNames[selectedIndex6]);
			GameScreen3.showInfoDialog(StringConstants.selectionNotice);
			GameScreen3.paused = numericConstants[0] != 0;
			IdleTimeoutWatchdog.startWatchdog();
		} else
		{
			// An empty slot returns control to GameScreen2 instead of sending anything.
			GameScreen2.getInstance().activate();
		}
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static LevelSelectScreen getInstance()
	{
		if(instance == null)
			instance = new LevelSelectScreen();
		return instance;
	}


    private static String selectLogStart;
    private static String selectLogName;
    private static String absentValue;
    private static String selectLogFlag;
    private static String screenLogPart;
    private static String activateLogStart;
    private static String activateLogFirst;
    private static String activateLogSelected;
    private static String constantData;

    static {
        // Strings must be decoded first, because the constants are unpacked from constantData.
        initStrings();
        initNumericConstants();
    }

    private static void initStrings() {
        selectLogStart = decodeString(new byte[]{});
        selectLogName = decodeString(new byte[]{});
        absentValue = decodeString(new byte[]{});
        selectLogFlag = decodeString(new byte[]{});
        screenLogPart = decodeString(new byte[]{});
        activateLogStart = decodeString(new byte[]{});
        activateLogFirst = decodeString(new byte[]{});
        activateLogSelected = decodeString(new byte[]{});
        constantData = decodeString(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data) {
        // The last two bytes are the stored checksum, so only the first n bytes are decoded.
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};

        for (int i = 0; i < n; i++) {
            int b = data[i] & 0xFF;
            int s = (i * 13) & 0xFF;
            // Each byte is XORed with a position mask and one key byte, then a second key byte is
            // subtracted modulo 256; for i = 20 the mask is 260 & 0xFF = 4, and both key indices
            // are masked with 0xF, so only the key's first 16 positions are read.
            int t = b ^ s ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            out[i] = (byte)((t - (key[i & 0xF] & 0xFF)) & 0xFF);
        }

        // The check is a base-31 rolling hash of the decoded bytes kept to 16 bits; for bytes 1
        // and 2 it is 1 * 31 + 2 = 33.
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }

        // The stored value is big-endian, so trailing bytes 0x00 and 0x21 match the 33 above.
        int stored = ((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }

        // An encoding failure gives the same empty result as a bad checksum.
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] numericConstants;

    // Each constant is packed into four consecutive chars of the decoded string.
    private static void initNumericConstants() {
        String blob = constantData;
        // Integer division ignores a tail shorter than four chars.
        int count = blob.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            int b0 = blob.charAt(i * 4);
            int b1 = blob.charAt(i * 4 + 1);
            int b2 = blob.charAt(i * 4 + 2);
            int b3 = blob.charAt(i * 4 + 3);
            // The first char is the most significant byte; chars 0, 0, 1, 2 give 258, and a char
            // above 0xFF would overlap the next byte because each is ORed in after shifting.
            numericConstants[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }
}
