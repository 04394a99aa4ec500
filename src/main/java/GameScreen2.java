/**
 * A menu screen that lets the user type a name, pick a column and a slot, and preview the result
 * as three layered sprites. A row cursor moves between the text field (row 0), the column selector
 * and the slot selector, driven by key flags in handleInput or by the tiles and links in
 * onItemChanged. The selection indices and the text field are static, so every instance and every
 * visit share them; getInstance keeps one screen. Before any instance exists, the static block
 * must decode and unpack the integer pool, because every field initializer and method reads
 * constants.
 */
public final class GameScreen2 extends MenuScreen implements ItemCallback
{

    // Packed integer pool, unpacked once when the class is loaded
    private static String constantData;
    /**
     * Filled from constantData by unpackConstants in the static block; the instance field
     * initializer below and every method index into it, so it must be filled before construction.
     */
    private static int[] constants;
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static GameScreen2 itemCallback;
    private int activeRow = constants[0];

    public GameScreen2()
    {
        // Two layouts: when the screen width equals the first layout width, that layout is used
        // and pinned to the top edge; otherwise the second layout is centered on both axes.
        if (GameScreen3.screenWidth == constants[1])
        {
            Game.setLayout(constants[1], constants[2]);
            // Centers the view horizontally. In this branch screenWidth equals constants[1], so
            // (constants[1] - constants[1]) / constants[3] gives viewX = 0.
            Game.viewX = (GameScreen3.screenWidth - constants[1]) / constants[3];
            Game.viewY = constants[0];
        }
        else
        {
            Game.setLayout(constants[4], constants[5]);
            Game.viewX = (GameScreen3.screenWidth - constants[4]) / constants[3];
            Game.viewY = (GameScreen3.screenHeight - constants[6]) / constants[3];
        }
        selectedCol = constants[7];
        player = new TextEditor();
        player.insertChar = StringConstants.emptyPlaceholder;
        player.width = constants[8];
        player.x = Game.viewX + constants[9];
        // Replaces the value set on the previous line: view left plus half the view width, minus
        // half the field width, centers the field. The width can still change below, so paint
        // recomputes this position every frame.
        player.x = Game.viewX + Game.viewWidth / constants[3] - player.width / constants[3];
        player.y = Game.viewY + constants[10];
        if (GameScreen3.screenWidth == constants[1])
        {
            player.width = constants[11];
        }
        player.height = constants[12];
        player.focused = constants[7] != 0;
        player.setInputMode(constants[0]);
        selectedCol = constants[7];
        selectedSlot = constants[0];
        centerLink = new MenuItem(StringConstants.centerLabel, this, constants[13], null);
        leftLink = new MenuItem(StringConstants.leftLabel, this, constants[14], null);
        topTile = new MenuItem("", this, constants[15], null, Game.viewX + Game.viewWidth / constants[3] - MenuScreen.itemHeight / constants[3], Game.viewY + constants[16] + constants[17]);
        bottomTile = new MenuItem("", this, constants[18], null, Game.viewX + Game.viewWidth / constants[3] - MenuScreen.itemHeight / constants[3], Game.viewY + constants[16] + constants[16]);
        // Starts with the right link bound to the text field's callback, matching what handleInput
        // sets while row 0 is selected.
        rightLink = player.callback;
    }

    @Override
    public final void activate()
    {
        // Seeds the selection from the frame counter. itemKeys has constants[3] rows of
        // constants[19] entries, so these remainders always give in-range indices for itemKeys,
        // colKeysB and colKeysC.
        selectedCol = GameScreen3.frameCounter % constants[3];
        selectedSlot = GameScreen3.frameCounter % constants[19];
        super.activate();
    }

    private static void unpackConstants()
    {
        String data = constantData;
        // Each int takes four chars, so any leftover chars past a multiple of four are ignored.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
        {
            // Big-endian packing with one byte per char. For example, the chars 0x00, 0x00, 0x01,
            // 0x02 give 0x0102 = 258.
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void handleInput()
    {
        // Moves the row cursor up and wraps from the first row to the last, which is
        // rowNames.length - constants[7].
        if (GameScreen3.keyClaimed[constants[3]])
        {
            selectedRow -= constants[7];
            if (selectedRow < 0)
            {
                selectedRow = StringConstants.rowNames.length - constants[7];
            }
        }
        if (GameScreen3.keyClaimed[constants[25]])
        {
            selectedRow += constants[7];
            if (selectedRow >= StringConstants.rowNames.length)
            {
                selectedRow = constants[0];
            }
        }
        // Only while the text field row is selected does the field receive ticks, and only then is
        // the right link bound to its callback.
        if (selectedRow == 0)
        {
            rightLink = player.callback;
            player.tick();
        }
        // On the column row, left and right keys step selectedCol through colNames with
        // wraparound. The right link is removed because it belongs to the text field.
        if (selectedRow == constants[7])
        {
            if (GameScreen3.keyClaimed[constants[19]])
            {
                selectedCol -= constants[7];
                if (selectedCol < 0)
                {
                    selectedCol = StringConstants.colNames.length - constants[7];
                }
            }
            if (GameScreen3.keyClaimed[constants[26]])
            {
                selectedCol += constants[7];
                if (selectedCol > StringConstants.colNames.length - constants[7])
                {
                    selectedCol = constants[0];
                }
            }
            rightLink = null;
        }
        // The slot range always comes from the slotNames entry at index constants[0], whichever
        // column is selected.
        if (selectedRow == constants[3])
        {
            if (GameScreen3.keyClaimed[constants[19]])
            {
                selectedSlot -= constants[7];
                if (selectedSlot < 0)
                {
                    selectedSlot = StringConstants.slotNames[constants[0]].length - constants[7];
                }
            }
            if (GameScreen3.keyClaimed[constants[26]])
            {
                selectedSlot += constants[7];
                if (selectedSlot > StringConstants.slotNames[constants[0]].length - constants[7])
                {
                    selectedSlot = constants[0];
                }
            }
        }
        // A pointer release inside the field's rectangle moves the cursor back to the text field
        // row.
        if (GameScreen3.pointerUp)
        {
            if (GameScreen3.claimKeyAt(Game.viewX + constants[27], Game.viewY + constants[28], Game.viewWidth - constants[27], MenuScreen.itemWidth))
            {
                selectedRow = constants[0];
            }
        }
        // The base class handles its own items before the key state is cleared, so it still sees
        // this frame's presses.
        super.handleInput();
        GameScreen3.clearKeyFlags();
        GameScreen3.clearKeyHeld();
    }

    @Override
    public final void paint(ScaledGraphics graphics)
    {
        try
        {
            GameScreen3.drawBackground(graphics);
            PanelRenderer.drawPanel(Game.viewX, Game.viewY, Game.viewWidth, Game.viewHeight, graphics);
            // The row pitch follows the same screen-width test the constructor uses to choose a
            // layout.
            int slotSpacing = constants[29];
            if (GameScreen3.screenWidth == constants[1])
            {
                slotSpacing = constants[30];
            }
            // The main sprite set comes from the column-and-slot table. The other two sets depend
            // only on the column.
            int mapIdx = itemKeys[selectedCol][selectedSlot];
            int propB = colKeysB[selectedCol];
            int propC = colKeysC[selectedCol];
            ItemSlots itemA = Game.slots[mapIdx];
            ItemSlots itemB = Game.slots[propB];
            ItemSlots itemC = Game.slots[propC];
            int centerX = GameScreen3.screenWidth / constants[3];
            int itemY = Game.viewY + constants[31];
            // Each drawRegion call picks a slot through Actor.frameOffsets[..][k][constants[0]].
            // It adds that table's x offset plus the slot's index to the x position, and subtracts
            // the table's y offset, plus the slot's weight, from the y position. The slot's size
            // is the region passed in. itemB and itemC are drawn first so that itemA lands on top.
            SpriteAtlas.drawRegion(graphics,
                    itemB.slots[Actor.frameOffsets[constants[0]][constants[7]][constants[0]]].size,
                    centerX
                    + Actor.frameOffsets[constants[0]][constants[7]][constants[7]]
                    + itemB.slots[Actor.frameOffsets[constants[0]][constants[7]][constants[0]]].index,
                    itemY
                    - Actor.frameOffsets[constants[0]][constants[7]][constants[3]]
                    + itemB.slots[Actor.frameOffsets[constants[0]][constants[7]][constants[0]]].weight,
                    constants[0], constants[0]);
            SpriteAtlas.drawRegion(graphics,
                    itemC.slots[Actor.frameOffsets[constants[0]][constants[3]][constants[0]]].size,
                    centerX
                    + Actor.frameOffsets[constants[0]][constants[3]][constants[7]]
                    + itemC.slots[Actor.frameOffsets[constants[0]][constants[3]][constants[0]]].index,
                    itemY
                    - Actor.frameOffsets[constants[0]][constants[3]][constants[3]]
                    + itemC.slots[Actor.frameOffsets[constants[0]][constants[3]][constants[0]]].weight,
                    constants[0], constants[0]);
            SpriteAtlas.drawRegion(graphics,
                    itemA.slots[Actor.frameOffsets[constants[0]][constants[0]][constants[0]]].size,
                    centerX
                    + Actor.frameOffsets[constants[0]][constants[0]][constants[7]]
                    + itemA.slots[Actor.frameOffsets[constants[0]][constants[0]][constants[0]]].index,
                    itemY
                    - Actor.frameOffsets[constants[0]][constants[0]][constants[3]]
                    + itemA.slots[Actor.frameOffsets[constants[0]][constants[0]][constants[0]]].weight,
                    constants[0], constants[0]);
            // Without pointer input, the selected row is marked by two arrows, one on each edge.
            // Each arrow shifts inward by constants[7] pixels whenever frameCounter %
            // constants[35] exceeds constants[20], which makes the arrows pulse.
            if (!GameScreen3.hasPointerEvents)
            {
                for (int i = constants[0]; i < StringConstants.rowNames.length; i++)
                {
                    if (selectedRow == i)
                    {
                        // Rows after the first get an extra constants[32] offset, which skips past
                        // the text field area.
                        int spacing = i > 0 ? constants[32] : constants[0];
                        SpriteAtlas.drawRegion(graphics,
                                constants[33],
                                Game.viewX + constants[34]
                                + (GameScreen3.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]),
                                Game.viewY + constants[36] + i * slotSpacing + spacing,
                                constants[3], TransitionTable.stateF);
                        SpriteAtlas.drawRegion(graphics,
                                constants[33],
                                Game.viewX + Game.viewWidth
                                - constants[37]
                                - (GameScreen3.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]),
                                Game.viewY + constants[36] + i * slotSpacing + spacing,
                                constants[0], TransitionTable.stateF);
                    }
                }
            }
            // With pointer input, the tiles show their own labels. Otherwise they are drawn as
            // frames, filled with the accent color when their row is selected, and the labels are
            // drawn at one and two row pitches below the top.
            if (GameScreen3.hasPointerEvents)
            {
                topTile.text = StringConstants.colNames[selectedCol];
                topTile.paint(graphics);
                bottomTile.text = StringConstants.slotNames[selectedCol][selectedSlot];
                bottomTile.paint(graphics);
            }
            else
            {
                PanelRenderer.drawFrame(topTile.x, topTile.y, topTile.width, topTile.height, graphics);
                if (selectedRow == constants[7])
                {
                    graphics.setColor(PanelRenderer.accentColor);
                    graphics.fillRect(topTile.x, topTile.y, topTile.width, topTile.height);
                    PanelRenderer.drawFrame(topTile.x, topTile.y, topTile.width, topTile.height, graphics);
                }
                PanelRenderer.drawFrame(bottomTile.x, bottomTile.y, bottomTile.width, bottomTile.height, graphics);
                if (selectedRow == constants[3])
                {
                    graphics.setColor(PanelRenderer.accentColor);
                    graphics.fillRect(bottomTile.x, bottomTile.y, bottomTile.width, bottomTile.height);
                    PanelRenderer.drawFrame(bottomTile.x, bottomTile.y, bottomTile.width, bottomTile.height, graphics);
                }
                BitmapFont.fontSmall.drawString(graphics, StringConstants.colNames[selectedCol], Game.viewX + constants[38], Game.viewY + constants[39] + slotSpacing, constants[3]);
                // Shifting left by constants[7] doubles the pitch when constants[7] is 1, which
                // places the slot label one row below the column label.
                BitmapFont.fontSmall.drawString(graphics, StringConstants.slotNames[selectedCol][selectedSlot], Game.viewX + constants[38], Game.viewY + constants[39] + (slotSpacing << constants[7]), constants[3]);
            }
            // The field is re-centered from its current width on every frame, because the width
            // may be changed after construction.
            player.x = Game.viewX + Game.viewWidth / constants[3] - player.width / constants[3];
            player.y = Game.viewY + constants[10];
            player.placeholder = StringConstants.emptyPlaceholder;
            player.paint(graphics);
            super.paint(graphics);
            // Any exception thrown while painting ends the frame silently, so the parts drawn
            // later in that frame are skipped.
            graphics.setColor(constants[0]);
        }
        catch (Exception e)
        {
        }
    }

    static
    {
        // The order matters: the encoded text must be decoded before it is unpacked, and the
        // tables below index into constants.
        initConstantData();
        unpackConstants();
        // Builds the table that maps a column and a slot to an index in Game.slots. Rows are
        // stored at indices constants[0] and constants[7], and each row fills entries
        // constants[0], constants[7], constants[3] and constants[20] of a length-constants[19]
        // array.
        int[][] spriteMapRows = new int[constants[3]][];
        int row0Index = constants[0];
        int[] mapRow0 = new int[constants[19]];
        mapRow0[constants[0]] = constants[40];
        mapRow0[constants[7]] = constants[12];
        mapRow0[constants[3]] = constants[41];
        mapRow0[constants[20]] = constants[42];
        spriteMapRows[row0Index] = mapRow0;
        int row1Index = constants[7];
        int[] mapRow1 = new int[constants[19]];
        mapRow1[constants[0]] = constants[3];
        mapRow1[constants[7]] = constants[43];
        mapRow1[constants[3]] = constants[44];
        mapRow1[constants[20]] = constants[45];
        spriteMapRows[row1Index] = mapRow1;
        itemKeys = spriteMapRows;
        // Per-column indices into Game.slots for the two secondary sprites drawn behind the main
        // one in paint.
        int[] indexesB = new int[constants[3]];
        indexesB[constants[0]] = constants[46];
        indexesB[constants[7]] = constants[0];
        colKeysB = indexesB;
        int[] indexesC = new int[constants[3]];
        indexesC[constants[0]] = constants[34];
        indexesC[constants[7]] = constants[7];
        colKeysC = indexesC;
    }
    private MenuItem topTile;
    private MenuItem bottomTile;
    private static TextEditor player;
    /**
     * Static, so the cursor and selections persist when the screen is reopened. activate
     * overwrites the column and slot, but it leaves the row unchanged.
     */
    private static int selectedSlot;
    private static int selectedCol;
    private static int selectedRow;
    private static int[][] itemKeys;
    private static int[] colKeysB;
    private static int[] colKeysC;

    public static GameScreen2 getInstance()
    {
        if (itemCallback == null)
        {
            itemCallback = new GameScreen2();
        }
        return itemCallback;
    }

    @Override
    public final void onItemChanged(int itemId, Object data)
    {
        switch (itemId)
        {
            case 8000 ->
            {
                // Sends the typed text together with the column and the Game.slots index that the
                // current column and slot map to.
                PacketSender.getInstance().sendStringTwoInts(player.getText(), selectedCol, itemKeys[selectedCol][selectedSlot]);
            }
            case 8001 ->
            {
                // Goes to the save screen when the level select screen reports levels, and to the
                // level select screen otherwise.
                if (LevelSelectScreen.getInstance().hasLevels)
                {
                    GameScreen3.saveScreen.activate();
                }
                else
                {
                    LevelSelectScreen.getInstance().activate();
                }
            }
            case 8002 ->
            {
                // Both fields get the same value, so the comparison below always holds. The effect
                // is to select the column row and step the column back by one, wrapping to the
                // last column.
                activeRow = constants[7];
                selectedRow = constants[7];
                if (activeRow == selectedRow)
                {
                    if ((selectedCol -= constants[7]) < 0)
                    {
                        selectedCol = StringConstants.colNames.length - constants[7];
                    }
                }
            }
            case 8003 ->
            {
                // Selects the slot row and steps the slot forward, wrapping to 0 past the last
                // slot of the slotNames entry at constants[0].
                activeRow = constants[3];
                selectedRow = constants[3];
                if (activeRow == selectedRow)
                {
                    if ((selectedSlot += constants[7]) > StringConstants.slotNames[constants[0]].length - constants[7])
                    {
                        selectedSlot = constants[0];
                    }
                }
            }
            default ->
            {
            }
        }
    }

    @Override
    public final void onKey(int keyCode)
    {
        player.handleKey(keyCode);
    }

    @Override
    public final void onTick()
    {
        // Scrolls the camera by constants[7] on each tick. Once it passes screenWidth *
        // constants[20] + constants[8], it wraps back to constants[8].
        if ((Game.cameraX += constants[7]) > GameScreen3.screenWidth * constants[20] + constants[8])
        {
            Game.cameraX = constants[8];
        }
        if (GameScreen3.hasPointerEvents)
        {
            // The bottom links are repositioned only on pointer screens at least constants[21]
            // wide. The left and center links sit left of the horizontal midpoint and the right
            // link sits right of it, all constants[12] above the bottom edge.
            if (GameScreen3.screenWidth >= constants[21])
            {
                if (leftLink != null)
                {
                    leftLink.x = GameScreen3.screenWidth / constants[3] - constants[22];
                    leftLink.y = GameScreen3.screenHeight - constants[12];
                }
                if (centerLink != null)
                {
                    centerLink.x = GameScreen3.screenWidth / constants[3] - constants[23];
                    centerLink.y = GameScreen3.screenHeight - constants[12];
                }
                if (rightLink != null)
                {
                    rightLink.x = GameScreen3.screenWidth / constants[3] + constants[24];
                    rightLink.y = GameScreen3.screenHeight - constants[12];
                }
            }
        }

        // Both tiles are triggered on every tick. The null checks cover ticks that arrive before
        // the constructor has created them.
        if (bottomTile != null)
        {
            bottomTile.trigger();
        }
        if (topTile != null)
        {
            topTile.trigger();
        }
    }

    private static void initConstantData()
    {
        byte[] encoded = {
                77, 63, -99, 20, 60, -50, 70, -15, 2, -97,
                -35, 27, 84, 75, -45, -41, -97, -17, 109, -60,
                50, 64, 22, 71, -46, 113, 83, -53, 28, -101,
                -100, -29, -19, -97, 61, -11, -36, 110, -26, -13,
                -30, -1, 125, -44, 76, -85, 51, -75, 61, 79,
                13, 104, -84, 62, -74, -103, 50, 15, 82, 43,
                124, -5, 96, -24, 13, 127, -4, -106, 124, 14,
                -122, -67, 66, 95, -99, 37, -84, 11, -80, -38,
                93, 47, -83, 0, 76, -34, 86, 2, -110, 111,
                -52, 75, -36, 91, -93, -119, 77, -33, 125, 52,
                -63, -82, 38, 87, 74, -65, 61, -5, 4, 107,
                -13, -73, -13, -113, 77, -28, 23, 126, -10, 103,
                53, -49, 109, -85, -44, -69, 3, 103, -47, -65,
                29, -108, 114, -117, 1, 114, 67, -62, 2, 94,
                17, -53, 83, 90, -48, -14, -19, 68, -116, 96,
                -106, -57, 82, 54, -115, 75, -100, -81, 99, 7,
                109, 12, -67, 116, 92, 69, 102, 23, 98, 33,
                -3, 59, -52, 80, -77, -9, -67, -48, -115, 36,
                44, -46, 54, 39, -78, -26, 45, -21, -4, 19,
                -61, -89, -115, -26, 93, -44, -4, -15, -10, 19
        };
        // constantData stays null until this runs. unpackConstants reads it immediately afterwards
        // in the static block.
        constantData = decodeString(encoded);
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string
    private static String decodeString(byte[] data)
    {
        // The trailing two bytes are excluded from the payload and read later as the stored
        // checksum.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++)
        {
            // Each output byte depends only on its input byte and its position i, masked back to
            // the 0..255 range.
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++)
        {
            // A multiply-by-31 rolling hash, cut to 16 bits at each step. For example, decoded
            // bytes 65 and 66 give 65, then 65 * 31 + 66 = 2081.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // The stored checksum is big-endian: the high byte comes first, then the low byte.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff))
        {
            return "";
        }
        try
        {
            // The decoded bytes are read as UTF-8. If the conversion fails, the method falls back
            // to the same empty result as a checksum mismatch.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
