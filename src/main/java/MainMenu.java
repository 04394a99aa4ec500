/**
 * A menu screen that shows a panel with a column of labels, each above a text-entry field, and
 * lets the user move a selection with keys, scrolling or touch. When its callback gets result code
 * 1, it sends the text of seven fields through PacketSender. The static initializer decodes the
 * label texts and then unpacks numberTable from encodedStringA. Every size, index, coordinate and
 * flag used later is read from that table, and the items field is sized from it during instance
 * field setup. The overridden screen hooks share selectedByte, the selection index that decides
 * which field is focused and where the scroll cursor goes.
 */
public final class MainMenu extends MenuScreen implements ItemCallback {

    /**
     * Set by the constructor, so it refers to the most recently built menu.
     */
    public static MainMenu instance;

    /**
     * Each method starts by setting this to 0 unless it is 1, so after any call it holds only 1 or
     * 0.
     */
    private static int opaqueInt = 1;
    // Source text of the packed number table
    private static String encodedStringA;
    /**
     * Filled by initNumbers; indexes up to 0x10 are read from it, so it must hold at least
     * seventeen entries.
     */
    private static int[] numberTable;
    // Label texts, in label order
    private static String encodedStringB;
    private static String encodedStringC;
    private static String encodedStringD;
    private static String encodedStringE;
    private static String encodedStringF;
    private static String encodedStringG;
    private static String encodedStringH;
    private static String encodedStringI;
    /**
     * Scroll state for the label list; handleInput scrolls it to selectedByte times cellSize, and
     * onTick reads its touch result.
     */
    public ScrollController cursor;
    private String[] descriptions;
    /**
     * Sized from numberTable, which works only because the static block has already run when
     * instance fields are set up.
     */
    private TextEditor[] items = new TextEditor[numberTable[0x00]];
    private int itemX;
    private int panelHeight;
    private int panelRight;
    private int panelWidth;
    private int panelX;
    private int panelY;
    private String[] labels;
    /**
     * May reach labels.length after wrapping, one past the last label, which is why focus changes
     * first check it against items.length.
     */
    private int selectedByte;
    static {
        // Strings must be decoded first because initNumbers reads encodedStringA.
        initEncodedStrings();
        initNumbers();
    }

    /**
     * Each text goes through decodeString7, so any entry whose checksum fails ends up as an empty
     * string.
     */
    private static void initEncodedStrings() {
        if (opaqueInt != 1) opaqueInt = 0;
        encodedStringB = decodeString7(new byte[]{});
        encodedStringC = decodeString7(new byte[]{});
        encodedStringD = decodeString7(new byte[]{});
        encodedStringE = decodeString7(new byte[]{});
        encodedStringF = decodeString7(new byte[]{});
        encodedStringG = decodeString7(new byte[]{});
        encodedStringH = decodeString7(new byte[]{
            0x50, 0x5b, 0x62, 0x1e, 9, -44, 0x00, 0x5f,
            -80, 0x32, 0x17, -115, -48, 0x35, 0x20, -4,
            0x0e, -78, -88, -10, 0x35, -24, 0x1d, 7,
            -32, 0x02, -61, 0x50, 0x20, -108, 0x10, 0x22,
            0x58, 0x13, 0x79, -37, 0x21, 0x76, -127, -92,
            -11, 0x68, -107, -96, -19, -56, -54, -115,
            0x41, 0x2b, -14, 0x52, -103, 0x40, 0x17, 0x57,
            0x2b, -82, 0x59, -77, 0x05, 0x54, 0x7d, -54,
            0x2b, 0x0d, 0x31
        });
        encodedStringI = decodeString7(new byte[]{});
        encodedStringA = decodeString7(new byte[]{
            -67, 60, 57, -120, 41, -104, -111, -4,
            -47, 121, -100, 35, -16, -95, -72, 18,
            109, -20, -55, 93, 25, -56, -63, -119,
            -127, 73, 76, -9, 0, 113, -120, 70,
            29, -100, -103, 105, -55, 56, 49, -8,
            -79, 25, 60, -119, 80, 65, 88, -16,
            117, 76, -87, 63, -111, 104, 97, 116,
            83, -86, -81, 22, -95, 84, 105, -96,
            -68, 124, 121, -49, 80, 88, 81, 36,
            12, 108, -61
        });
    }

    // Packs four chars of the source text into each int
    private static void initNumbers() {
        if (opaqueInt != 1) opaqueInt = 0;
        String s = encodedStringA;
        int len = s.length();
        // Integer division drops any one to three trailing chars that do not fill a whole int.
        int count = len / 0x04;
        numberTable = new int[count];
        int i = 0;
        while (i < count) {
            // Chars are ORed into byte lanes shifted by 24, 16, 8 and 0, so 'A','B','C','D' (0x41
            // to 0x44) give 0x41424344. A char above 0xff would spill into the next lane.
            numberTable[i] =
                (s.charAt(i * 0x04) << 0x18)
                | (s.charAt(i * 0x04 + 0x01) << 0x10)
                | (s.charAt(i * 0x04 + 0x02) << 0x08)
                | s.charAt(i * 0x04 + 0x03);
            i++;
        }
    }

    public MainMenu() {
        super();

        // Labels and descriptions share one size and the same table-given slots, so labels[i] and
        // descriptions[i] belong to the same field.
        String[] labelArray = new String[numberTable[0x01]];
        labelArray[numberTable[0x02]] = encodedStringB;
        labelArray[numberTable[0x03]] = encodedStringC;
        labelArray[numberTable[0x04]] = encodedStringD;
        labelArray[numberTable[0x05]] = encodedStringE;
        labelArray[numberTable[0x06]] = encodedStringF;
        labelArray[numberTable[0x07]] = encodedStringG;
        labelArray[numberTable[0x08]] = encodedStringH;
        labelArray[numberTable[0x00]] = encodedStringI;
        labels = labelArray;

        String[] descriptionArray = new String[numberTable[0x01]];
        descriptionArray[numberTable[0x02]] = "";
        descriptionArray[numberTable[0x03]] = "";
        descriptionArray[numberTable[0x04]] = "";
        descriptionArray[numberTable[0x05]] = "";
        descriptionArray[numberTable[0x06]] = "";
        descriptionArray[numberTable[0x07]] = "";
        descriptionArray[numberTable[0x08]] = "";
        descriptionArray[numberTable[0x00]] = "";
        descriptions = descriptionArray;

        cursor = new ScrollController();
        instance = this;
        // The panel's left edge is an offset from the screen centre, so it follows the screen
        // width.
        panelX = GameScreen3.halfWidth - numberTable[0x09];
        panelY = numberTable[0x0a];
        panelRight = numberTable[0x0b];
        panelHeight = GameScreen3.screenHeight - numberTable[0x0c];
        // The same margin, numberTable[0x0c], is taken from both the screen height and panelRight.
        panelWidth = panelRight - numberTable[0x0c];
        // A zero divisor in numberTable[0x04] would throw ArithmeticException when the menu is
        // built.
        itemX = GameScreen3.halfWidth - panelWidth / numberTable[0x04];
        for (int i = numberTable[0x02]; i < items.length; i++) {
            items[i] = new TextEditor();
            items[i].insertChar = labels[i];
            items[i].x = itemX;
            // Rows are numberTable[0x0d] apart and shifted down by numberTable[0x03] rows. paint
            // uses the same spacing, so each label is drawn numberTable[0x10] above its field.
            items[i].y = (i + numberTable[0x03]) * numberTable[0x0d];
            items[i].width = panelWidth;
            items[i].height = MenuScreen.itemWidth + numberTable[0x04];
            items[i].focused = numberTable[0x02] != 0;
            items[i].setInputMode(numberTable[0x05]);
            items[i].setText(descriptions[i]);
            // Field 0 gets its focus flag from numberTable[0x03], while the others keep the flag
            // from numberTable[0x02].
            if (i == 0) {
                items[i].focused = numberTable[0x03] != 0;
            }
        }
        // Passes this menu as the ItemCallback argument, with code numberTable[0x03].
        leftLink = new MenuItem(StringConstants.menuTitle, this, numberTable[0x03], null);
    }

    @Override
    public final void activate() {
        if (opaqueInt != 1) opaqueInt = 0;
        super.activate();
        // Resets the scroll on every activation, not just once at construction.
        cursor.reset();
    }

    @Override
    public final void onTick() {
        if (opaqueInt != 1) opaqueInt = 0;
        super.onTick();
        // cameraX steps forward each tick and wraps back to numberTable[0x09] once it passes
        // screenWidth times numberTable[0x05] plus that same offset.
        Game.cameraX += numberTable[0x03];
        if (Game.cameraX > (GameScreen3.screenWidth * numberTable[0x05] + numberTable[0x09])) {
            Game.cameraX = numberTable[0x09];
        }
        for (int i = numberTable[0x02]; i < items.length; i++) {
            items[i].tick();
        }
        ScrollResult result = new ScrollResult();
        // The freshly made ScrollResult is replaced at once by the one processTouch returns.
        result = cursor.processTouch();
        if (result.touching || result.snapped) {
            // The byte cast keeps only the low 8 bits, so an index of 200 becomes -56.
            selectedByte = (byte) result.selectedIndex;
        }
        cursor.advance();
        result.getClass();
        // When the selection equals numberTable[0x0e], every field loses focus.
        if (selectedByte == numberTable[0x0e]) {
            for (int i = numberTable[0x02]; i < items.length; i++) {
                items[i].focused = numberTable[0x02] != 0;
            }
        }
    }

    @Override
    public final void handleInput() {
        if (opaqueInt != 1) opaqueInt = 0;
        // The up key is tested first, so if both keys are claimed only the decrement happens.
        if (GameScreen3.keyClaimed[numberTable[0x04]]) {
            selectedByte -= numberTable[0x03]; //decrement
            if (selectedByte < 0) {
                selectedByte = labels.length;
            }
            cursor.scrollTo(selectedByte * cursor.cellSize);
        } else {
            if (GameScreen3.keyClaimed[numberTable[0x01]]) {
                selectedByte += numberTable[0x03]; //increment
                if (selectedByte > labels.length) {
                    selectedByte = numberTable[0x02];
                }
                cursor.scrollTo(selectedByte * cursor.cellSize);
            }
        }
        // After a key move, focus goes to the selected field only if the index names a field.
        // clearKeyHeld stops the same press from moving the selection again.
        if (GameScreen3.keyClaimed[numberTable[0x04]] || GameScreen3.keyClaimed[numberTable[0x01]]) {
            GameScreen3.clearKeyHeld();
            for (int i = numberTable[0x02]; i < items.length; i++) {
                items[i].focused = numberTable[0x02] != 0;
            }
            if (selectedByte < items.length) {
                items[selectedByte].focused = numberTable[0x03] != 0;
            }
            cursor.scrollTo(selectedByte * cursor.cellSize);
        }
        // A touch selects something only on pointer release inside the panel. The last field whose
        // rectangle claims the key wins, and focus is not changed here.
        if (GameScreen3.claimKeyAt(panelX, panelY, panelRight, panelHeight)) {
            if (GameScreen3.pointerUp) {
                for (int i = numberTable[0x02]; i < items.length; i++) {
                    if (GameScreen3.claimKeyAt(items[i].x, items[i].y, items[i].width, items[i].height)) {
                        selectedByte = i;
                    }
                }
            }
        }
        super.handleInput();
        // Runs after the base handler, so any key still held is dropped before the next frame.
        GameScreen3.clearKeyHeld();
    }

    @Override
    public final void onKey(int key) {
        if (opaqueInt != 1) opaqueInt = 0;
        super.onKey(key);
        // The key goes to every focused field, in index order.
        for (int i = numberTable[0x02]; i < items.length; i++) {
            if (items[i].focused) {
                items[i].handleKey(key);
            }
        }
    }

    @Override
    public final void onItemChanged(int resultCode, Object data) {
        if (opaqueInt != 1) opaqueInt = 0;
        // Only code 1 does anything: it sends the texts of the seven fields at those table indexes
        // in that order, then sets clearDialogFlag and plays a sound.
        switch (resultCode) {
            case 1: {
                PacketSender.getInstance().sendSevenStrings(
                    items[numberTable[0x02]].getText(), items[numberTable[0x03]].getText(),
                    items[numberTable[0x04]].getText(), items[numberTable[0x05]].getText(),
                    items[numberTable[0x06]].getText(), items[numberTable[0x07]].getText(),
                    items[numberTable[0x08]].getText()
                );
                GameCanvas.clearDialogFlag = numberTable[0x02] != 0;
                Game.getSoundManager().play();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void paint(ScaledGraphics canvas) {
        if (opaqueInt != 1) opaqueInt = 0;

        // Fills the whole screen with one colour before drawing the background, so nothing from
        // the last frame remains.
        canvas.setColor(numberTable[0x02]);
        canvas.fillRect(numberTable[0x02], numberTable[0x02], GameScreen3.screenWidth, GameScreen3.screenHeight);

        GameScreen3.drawBackground(canvas);

        PanelRenderer.drawPanel(panelX, panelY, panelRight, panelHeight, canvas);

        BitmapFont.fontSmall.drawString(
            canvas, StringConstants.menuTitle,
            GameScreen3.halfWidth, panelY + numberTable[0x0a],
            numberTable[0x04]
        );
        // The cursor is set up again every frame with the label count and row height, for the
        // panel area below a header of numberTable[0x0f]. transformCanvas then shifts drawing by
        // the scroll over that same area.
        cursor.configure(
            labels.length, numberTable[0x0d], panelX,
            panelY + numberTable[0x0f], panelRight,
            panelHeight - numberTable[0x0f], numberTable[0x03] != 0, numberTable[0x02]
        );
        cursor.transformCanvas(
            canvas, panelX, panelY + numberTable[0x0f],
            panelRight, panelHeight - numberTable[0x0f]
        );

        for (int i = numberTable[0x02]; i < labels.length; i++) {
            // The last label uses fontMenu, and all the others use fontTitle.
            if (i != labels.length - numberTable[0x03]) {
                BitmapFont.fontTitle.drawString(
                    canvas, labels[i], GameScreen3.halfWidth,
                    (i + numberTable[0x03]) * numberTable[0x0d] - numberTable[0x10],
                    numberTable[0x04]
                );
            } else {
                BitmapFont.fontMenu.drawString(
                    canvas, labels[i], GameScreen3.halfWidth,
                    (i + numberTable[0x03]) * numberTable[0x0d] - numberTable[0x10],
                    numberTable[0x04]
                );
            }
        }

        // Fields are painted after the labels, and super.paint runs last, so anything it draws
        // lies on top.
        for (int i = numberTable[0x02]; i < items.length; i++) {
            items[i].paintContent(canvas);
        }
        super.paint(canvas);
    }

    // Returns an empty string when the trailing checksum does not match
    private static String decodeString7(byte[] encoded) {
        if (opaqueInt != 1) opaqueInt = 0;
        // The last two bytes hold the checksum, not content.
        int contentLen = encoded.length - 2;
        byte[] temp = new byte[contentLen];
        byte[] key = {};
        for (int i = 0; i < contentLen; i++) {
            // For each byte: XOR with the low byte of i*13, XOR with the key byte at (i*7+3) mod
            // 16, then subtract the key byte at i mod 16, all mod 256.
            int d = encoded[i] & 0xff;
            d = (d ^ ((i * 13) & 0xff)) & 0xff;
            d = (d ^ (key[(i * 7 + 3) & 0x0f] & 0xff)) & 0xff;
            d = (d - (key[i & 0x0f] & 0xff)) & 0xff;
            temp[i] = (byte) d;
        }
        // Rolling hash cs = cs*31 + byte, mod 65536. Decoded bytes 1 and 2 give 1, then 33, which
        // matches stored bytes 0x00 and 0x21.
        int cs = 0;
        for (int i = 0; i < contentLen; i++) {
            cs = (cs * 31 + (temp[i] & 0xff)) & 0xffff;
        }
        int stored = ((encoded[contentLen] & 0xff) << 8) | (encoded[contentLen + 1] & 0xff);
        if (cs != stored) return "";
        try {
            // A decoding failure also gives an empty string, so callers cannot tell it from a
            // checksum mismatch.
            return new String(temp, 0, contentLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
