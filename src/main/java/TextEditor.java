/*
 * A single-line text field for a keypad game UI. It takes input by multi-tap, by direct keyboard
 * key codes, or through a native TextBox opened when the field is tapped. The static initializer
 * first decodes its strings, then unpacks them into numTable, from which every numeric constant in
 * the class is read, and then builds the per-key character tables. handleKey edits text and
 * cursorPos and updates lastKey, keyCycleIndex and repeatTimer; every edit ends in updateMask and
 * usually updateScroll. tick counts those timers down, ends a pending multi-tap and handles
 * pointer taps. paint or paintContent then draw the chosen text and a blinking caret.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

/**
 * Implements ItemCallback so the MenuItem held in callback can report back through onItemChanged.
 */
public final class TextEditor implements ItemCallback {
    private static String alphaKey9Chars;
    /**
     * Text chosen for drawing: maskedText in password mode, otherwise text, and placeholder when
     * that is empty; paint, paintContent and updateScroll recompute it.
     */
    private String displayText;
    private static String[] alphaKeyChars;
    private static String modeLabel3;
    private static String alphaKey4Chars;
    /**
     * Selects behaviour everywhere: 0 cycles alphaKeyChars, numTable[3] (password) and numTable[2]
     * cycle numericChars, and numTable[5] commits raw key codes through commitChar.
     */
    private int inputMode;
    private static String encodedKeyTable;
    private static String alphaKey3Chars;
    private static String numericKey3Chars;
    /**
     * Key code of the previous multi-tap press, or the numTable[13] sentinel for none; pressing
     * the same key again cycles the last character instead of inserting a new one.
     */
    private int lastKey;
    private static String key7Chars;
    private String text;
    /**
     * Horizontal text offset in pixels; updateScroll keeps it at zero or below so the text never
     * starts right of its origin.
     */
    private int scrollX;
    public static GameCanvas canvas;
    private static int guardFlag;
    /**
     * Incremented once per tick; the caret is drawn in the phases where blinkTick / numTable[32]
     * is even.
     */
    private int blinkTick;
    public int width;
    private static String numericKey6Chars;
    private static String alphaKey6Chars;
    /**
     * Countdown in ticks of a pending multi-tap press; while it is nonzero the caret is hidden, a
     * repeat of lastKey cycles, and password mode shows the last typed character.
     */
    private int repeatTimer;
    private static String numericKey9Chars;
    /**
     * Index into repeatDelays giving the multi-tap window length.
     */
    private static int delayIndex;
    public MenuItem callback;
    private static String[] numericChars;
    /**
     * Insertion index into text, kept between 0 and text.length().
     */
    private int cursorPos;
    private static String numericKey8Chars;
    /**
     * Key code that steps caseMode instead of typing.
     */
    private static int caseToggleKey;
    private static String firstUseKey;
    /**
     * Position inside the current key's character string, reset to 0 on each new key and when a
     * multi-tap ends.
     */
    private int keyCycleIndex;
    /**
     * Shared by every editor: once set, printable key codes are inserted directly and multi-tap
     * cycling is bypassed; it is stored under firstUseKey and restored by the constructor.
     */
    public static boolean useKeyboard;
    /**
     * Used as the title of the native TextBox opened by openDialog.
     */
    public String insertChar;
    private Command okCommand;
    private static String numericKey2Chars;
    public int x;
    private boolean ready = TextEditor.numTable[1] != 0;
    private static final int[] repeatDelays;
    public String label = "";
    private static int fontHeight;
    /**
     * Upper bound on text length for every insert path and for the native TextBox; setMaxLength
     * does not cut existing text.
     */
    private int maxLength;
    private String maskedText;
    /**
     * Ticks during which the caret stays solid regardless of blink phase, restarted on every
     * cursor move.
     */
    private int hintTimer;
    private static String alphaKey2Chars;
    private static String alphaKey8Chars;
    private static String key5Chars;
    /**
     * 0 gives lower case, numTable[5] upper case for one new character, numTable[3] upper case
     * until changed, and any higher value takes the last character of the key's string.
     */
    private int caseMode;
    /**
     * Drawn in place of the text while text is empty.
     */
    public String placeholder = "";
    public boolean selected;
    private static String modeLabel2;
    private static String modeLabel1;
    public static GameMidlet midlet;
    /**
     * Holds every numeric constant the class uses; it exists only after initNumTable has run.
     */
    private static int[] numTable;
    private static String numericKey4Chars;
    private static String modeLabel0;
    /**
     * Cleared when a pointer release lands outside the field; the caret is drawn only while it is
     * set.
     */
    public boolean focused;
    private static String cancelLabel;
    public int y;
    private static String alphaKey1Chars;
    public int height;

    static {
        // initStrings must run first because initNumTable reads encodedKeyTable, and every line
        // after this reads numTable.
        initStrings();
        initNumTable();
        delayIndex = numTable[3];
        int[] delays = new int[numTable[34]];
        delays[numTable[1]] = numTable[35];
        delays[numTable[5]] = numTable[29];
        delays[numTable[3]] = numTable[36];
        delays[numTable[2]] = numTable[37];
        delays[numTable[0]] = numTable[38];
        delays[numTable[32]] = numTable[0];
        delays[numTable[38]] = numTable[3];
        repeatDelays = delays;
        // Only a starting value; each constructor replaces it with the current font's line height
        // plus numTable[5].
        fontHeight = numTable[1];
        // Characters cycled by the keypad keys 0-9, * and # in text mode
        String[] alphaTable = new String[numTable[18]];
        alphaTable[numTable[1]] = " 0";
        alphaTable[numTable[5]] = alphaKey1Chars;
        alphaTable[numTable[3]] = alphaKey2Chars;
        alphaTable[numTable[2]] = alphaKey3Chars;
        alphaTable[numTable[0]] = alphaKey4Chars;
        alphaTable[numTable[32]] = key5Chars;
        alphaTable[numTable[38]] = alphaKey6Chars;
        alphaTable[numTable[34]] = key7Chars;
        alphaTable[numTable[19]] = alphaKey8Chars;
        alphaTable[numTable[37]] = alphaKey9Chars;
        alphaTable[numTable[14]] = "*";
        alphaTable[numTable[36]] = "#";
        alphaKeyChars = alphaTable;
        // Characters cycled by the keypad keys in password and numeric modes
        String[] numericTable = new String[numTable[18]];
        numericTable[numTable[1]] = "0";
        numericTable[numTable[5]] = "1";
        numericTable[numTable[3]] = numericKey2Chars;
        numericTable[numTable[2]] = numericKey3Chars;
        numericTable[numTable[0]] = numericKey4Chars;
        numericTable[numTable[32]] = key5Chars;
        numericTable[numTable[38]] = numericKey6Chars;
        numericTable[numTable[34]] = key7Chars;
        numericTable[numTable[19]] = numericKey8Chars;
        numericTable[numTable[37]] = numericKey9Chars;
        numericTable[numTable[14]] = "0";
        numericTable[numTable[36]] = "0";
        numericChars = numericTable;
        String[] modeLabels = new String[numTable[0]];
        modeLabels[numTable[1]] = modeLabel0;
        modeLabels[numTable[5]] = modeLabel1;
        modeLabels[numTable[3]] = modeLabel2;
        modeLabels[numTable[2]] = modeLabel3;
        // handleKey compares each key with this before any character handling.
        caseToggleKey = numTable[36];
        int[][] keyPairs = new int[numTable[39]][];
        int[] pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[24];
        pair[numTable[5]] = numTable[6];
        keyPairs[numTable[1]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[40];
        pair[numTable[5]] = numTable[41];
        keyPairs[numTable[5]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[42];
        pair[numTable[5]] = numTable[43];
        keyPairs[numTable[3]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[44];
        pair[numTable[5]] = numTable[45];
        keyPairs[numTable[2]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[46];
        pair[numTable[5]] = numTable[47];
        keyPairs[numTable[0]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[48];
        pair[numTable[5]] = numTable[49];
        keyPairs[numTable[32]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[50];
        pair[numTable[5]] = numTable[51];
        keyPairs[numTable[38]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[52];
        pair[numTable[5]] = numTable[53];
        keyPairs[numTable[34]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[54];
        pair[numTable[5]] = numTable[55];
        keyPairs[numTable[19]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[7];
        pair[numTable[5]] = numTable[56];
        keyPairs[numTable[37]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[25];
        pair[numTable[5]] = numTable[57];
        keyPairs[numTable[14]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[27];
        pair[numTable[5]] = numTable[58];
        keyPairs[numTable[36]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[59];
        pair[numTable[5]] = numTable[60];
        keyPairs[numTable[18]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[61];
        pair[numTable[5]] = numTable[10];
        keyPairs[numTable[16]] = pair;
        pair = new int[numTable[2]];
        pair[numTable[1]] = numTable[62];
        pair[numTable[5]] = numTable[63];
        pair[numTable[3]] = numTable[11];
        keyPairs[numTable[29]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[64];
        pair[numTable[5]] = numTable[65];
        keyPairs[numTable[30]] = pair;
        pair = new int[numTable[3]];
        pair[numTable[1]] = numTable[67];
        pair[numTable[5]] = numTable[68];
        keyPairs[numTable[66]] = pair;
    }

    public TextEditor() {
        text = "";
        maskedText = "";
        displayText = "";
        cursorPos = numTable[1];
        blinkTick = numTable[1];
        // Editors start with the maximum length numTable[12] until setMaxLength is called.
        maxLength = numTable[12];
        scrollX = numTable[1];
        lastKey = numTable[13];
        repeatTimer = numTable[1];
        keyCycleIndex = numTable[1];
        // Starting hintTimer here shows a solid caret for the first ticks after the field appears.
        hintTimer = numTable[14];
        inputMode = numTable[1];
        caseMode = numTable[1];
        insertChar = "";
        text = "";
        // fontHeight is static, so the most recently constructed editor sets the caret height for
        // all of them; BitmapFont.fontSymbol must be loaded before any editor is built.
        fontHeight = BitmapFont.fontSymbol.getLineHeight() + numTable[5];
        // The MenuItem delivers its events to onItemChanged on this editor, where type 1000
        // deletes one character.
        callback = new MenuItem(StringConstants.deleteLabel, this, numTable[15], null);
        // A stored value of numTable[5] means a keyboard key was seen in an earlier session; this
        // only turns keyboard mode on, never off.
        if (RMS.loadInt(firstUseKey) == numTable[5]) {
            useKeyboard = numTable[5] != 0;
        }
    }

    public final void paint(ScaledGraphics gameGraphics) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // The full-screen clip lets the header bar draw outside the field; the tighter clip below
        // then limits the caret to the inner area.
        gameGraphics.setClip(numTable[1], numTable[1], GameScreen3.screenWidth, GameScreen3.screenHeight);
        boolean focused = this.focused;
        if (inputMode == numTable[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        if (displayText.equals("")) {
            displayText = placeholder;
        }
        // Text starts numTable[0] pixels right of x, shifted by scrollX, and sits (height - line
        // height) / numTable[3] below y.
        PanelRenderer.drawHeaderBarInset(gameGraphics, focused, x, y, width, height, numTable[0] + scrollX + x, y + (height - BitmapFont.fontSymbol.getLineHeight()) / numTable[3], displayText);
        gameGraphics.setClip(x + numTable[2], y + numTable[5], width - numTable[0], height - numTable[0]);
        gameGraphics.setColor(numTable[1]);
        // Blinking caret, kept visible for a while after the cursor moves
        if (this.focused && repeatTimer == 0 && (hintTimer > 0 || blinkTick / numTable[32] % numTable[3] == 0)) {
            gameGraphics.setColor(numTable[33]);
            // The caret x is the measured width of the drawn text up to cursorPos; in password
            // mode maskedText is as long as text, so cursorPos stays a valid index.
            gameGraphics.fillRect(numTable[32] + scrollX + x + BitmapFont.fontSymbol.measureWidth(displayText.substring(numTable[1], cursorPos)) - numTable[5], y + (height - fontHeight) / numTable[3] + numTable[5], numTable[5], fontHeight);
        }
    }

    public final void backspace() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Deletes the character before the cursor; at position 0 nothing changes.
        if (cursorPos > 0 && text.length() > 0) {
            text = text.substring(numTable[1], cursorPos - numTable[5]) + text.substring(cursorPos, text.length());
            cursorPos -= numTable[5];
            updateScroll();
            updateMask();
        }
    }

    /**
     * Handles one key code. The result is numTable[5] != 0 after a delete, a multi-tap key or an
     * unhandled key, and numTable[1] != 0 after a case toggle, a cursor move or a keyboard
     * character.
     */
    public final boolean handleKey(int key) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Three different key codes all delete the character before the cursor.
        if (key == numTable[19] || key == numTable[20] || key == numTable[21]) {
            backspace();
            return numTable[5] != 0;
        }
        // A key code inside the numTable[8]..numTable[11] range (also tested by isPrintable)
        // switches keyboard mode on for good and stores that choice.
        if (key >= numTable[8] && key <= numTable[11] && !useKeyboard) {
            useKeyboard = numTable[5] != 0;
            RMS.saveInt(firstUseKey, numTable[5]);
        }
        if (useKeyboard) {
            // In keyboard mode key numTable[22] pressed again while repeatTimer is below the
            // current delay replaces the character before the cursor with character numTable[23];
            // otherwise it is only remembered when there is room to insert.
            if (key == numTable[22]) {
                if (key == lastKey && repeatTimer < repeatDelays[delayIndex]) {
                    text = text.substring(numTable[1], cursorPos - numTable[5]) + (char) numTable[23] + text.substring(cursorPos);
                    displayText = text;
                    updateMask();
                    updateScroll();
                    lastKey = numTable[13];
                    return numTable[1] != 0;
                } else {
                    lastKey = text.length() < maxLength ? numTable[22] : numTable[13];
                }
            }
            // Keyboard codes from numTable[24] upward go straight to commitChar, which applies the
            // mode and length checks.
            if (key >= numTable[24]) {
                commitChar(key);
                return numTable[1] != 0;
            }
        }
        if (key == caseToggleKey) {
            // Steps caseMode through 0..numTable[2] and then wraps to 0.
            caseMode += numTable[5];
            if (caseMode > numTable[2]) {
                caseMode = numTable[1];
            }
            // A one-tick timer makes tick end the multi-tap on the next tick, and lastKey equal to
            // the toggle key stops tick from clearing one-shot upper case.
            repeatTimer = numTable[5];
            lastKey = key;
            return numTable[1] != 0;
        } else {
            // Two key codes are remapped before the range test so that they select table slots as
            // well.
            if (key == numTable[25]) {
                key = numTable[26];
            }
            if (key == numTable[27]) {
                key = numTable[28];
            }
            // Key numTable[6] selects slot 0 of the character tables, so key - numTable[6] is the
            // table index.
            if (key >= numTable[6] && key <= numTable[28]) {
                String[] arrayToUse;
                if (inputMode == 0 || inputMode == numTable[3] || inputMode == numTable[2]) {
                    if (inputMode == numTable[3] || inputMode == numTable[2]) {
                        arrayToUse = numericChars;
                    } else {
                        arrayToUse = alphaKeyChars;
                    }
                    // Repeated press of the same key replaces the last typed character with the next one
                    if (key == lastKey) {
                        // Wraps within the key's string: a four-character string gives indexes 1,
                        // 2, 3, 0 on repeated presses.
                        keyCycleIndex = (keyCycleIndex + numTable[5]) % arrayToUse[key - numTable[6]].length();
                        char baseChar = arrayToUse[key - numTable[6]].charAt(keyCycleIndex);
                        char ch;
                        if (caseMode == 0) {
                            ch = Character.toLowerCase(baseChar);
                        } else if (caseMode == numTable[5]) {
                            ch = Character.toUpperCase(baseChar);
                        } else if (caseMode == numTable[3]) {
                            ch = Character.toUpperCase(baseChar);
                        } else {
                            ch = arrayToUse[key - numTable[6]].charAt(arrayToUse[key - numTable[6]].length() - numTable[5]);
                        }
                        // Overwrites the character before the cursor, which is the one the
                        // previous press of this key inserted, so cursorPos and the length stay
                        // the same and no scroll update is needed.
                        String updated = text.substring(numTable[1], cursorPos - numTable[5]) + ch;
                        if (cursorPos < text.length()) {
                            updated += text.substring(cursorPos, text.length());
                        }
                        text = updated;
                        // Every press restarts the window in which the same key keeps cycling.
                        repeatTimer = repeatDelays[delayIndex];
                        updateMask();
                    } else if (text.length() < maxLength) {
                        // One-shot upper case ends once a character has been typed after the
                        // toggle's tick: the letter right after the toggle sees the sentinel and
                        // stays upper case, and the next new key resets caseMode to 0.
                        if (caseMode == numTable[5] && lastKey != numTable[13]) {
                            caseMode = numTable[1];
                        }
                        keyCycleIndex = numTable[1];
                        char baseChar = arrayToUse[key - numTable[6]].charAt(keyCycleIndex);
                        char ch2;
                        if (caseMode == 0) {
                            ch2 = Character.toLowerCase(baseChar);
                        } else if (caseMode == numTable[5]) {
                            ch2 = Character.toUpperCase(baseChar);
                        } else if (caseMode == numTable[3]) {
                            ch2 = Character.toUpperCase(baseChar);
                        } else {
                            ch2 = arrayToUse[key - numTable[6]].charAt(arrayToUse[key - numTable[6]].length() - numTable[5]);
                        }
                        String updated = text.substring(numTable[1], cursorPos) + ch2;
                        if (cursorPos < text.length()) {
                            updated += text.substring(cursorPos, text.length());
                        }
                        text = updated;
                        repeatTimer = repeatDelays[delayIndex];
                        cursorPos += numTable[5];
                        updateMask();
                        updateScroll();
                    } else {
                        // When the field is full the sentinel is stored, so the next press of this
                        // key cannot overwrite the last character.
                        key = numTable[13];
                    }
                    lastKey = key;
                } else if (inputMode == numTable[5]) {
                    commitChar(key);
                    repeatTimer = numTable[5];
                }
            } else {
                // Any other key ends a multi-tap, so a following character key inserts a new
                // character.
                keyCycleIndex = numTable[1];
                lastKey = numTable[13];
                // Key numTable[29] moves the cursor back and numTable[30] moves it forward, each
                // restarting hintTimer; at either end the call falls through to the final return.
                if (key == numTable[29]) {
                    if (cursorPos > 0) {
                        cursorPos -= numTable[5];
                        updateScroll();
                        hintTimer = numTable[14];
                        return numTable[1] != 0;
                    }
                } else if (key == numTable[30]) {
                    if (cursorPos < text.length()) {
                        cursorPos += numTable[5];
                        updateScroll();
                        hintTimer = numTable[14];
                        return numTable[1] != 0;
                    }
                } else {
                    if (key == numTable[31]) {
                        backspace();
                        return numTable[1] != 0;
                    }
                    // Unhandled keys are still recorded so the next character key differs from
                    // lastKey and inserts instead of cycling.
                    lastKey = key;
                }
            }
            return numTable[5] != 0;
        }
    }

    // Keeps the cursor inside the visible part of the field
    private void updateScroll() {
        // Computes scrollX so the caret stays inside the field after an edit, a cursor move or
        // setText.
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        if (inputMode == numTable[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        // After text has shrunk and its end has moved well inside the right edge, the text is
        // pulled back toward the right edge so no gap is left.
        if (scrollX < 0 && BitmapFont.fontSymbol.measureWidth(displayText) + scrollX < width - numTable[0] - numTable[16]) {
            scrollX = width - numTable[14] - BitmapFont.fontSymbol.measureWidth(displayText);
        }
        // A cursor left of the view scrolls so it appears numTable[17] pixels in from the left.
        if (scrollX + BitmapFont.fontSymbol.measureWidth(displayText.substring(numTable[1], cursorPos)) <= 0) {
            scrollX = -BitmapFont.fontSymbol.measureWidth(displayText.substring(numTable[1], cursorPos));
            scrollX += numTable[17];
        } else if (scrollX + BitmapFont.fontSymbol.measureWidth(displayText.substring(numTable[1], cursorPos)) >= width - numTable[18]) {
            scrollX = width - numTable[14] - BitmapFont.fontSymbol.measureWidth(displayText.substring(numTable[1], cursorPos)) - numTable[19];
        }
        if (scrollX > 0) {
            scrollX = numTable[1];
        }
    }

    public final void tick() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Called once per frame; drives the caret blink, the multi-tap window, the caret hint and
        // pointer taps.
        blinkTick += numTable[5];
        if (repeatTimer > 0) {
            repeatTimer -= numTable[5];
            // When the window runs out the pending character is final: the cycle index resets,
            // one-shot case clears unless the toggle was the last key, and the mask is rebuilt so
            // a password character turns into an asterisk.
            if (repeatTimer == 0) {
                keyCycleIndex = numTable[1];
                if (caseMode == numTable[5] && lastKey != caseToggleKey) {
                    caseMode = numTable[1];
                }
                lastKey = numTable[13];
                updateMask();
            }
        }
        if (hintTimer > 0) {
            hintTimer -= numTable[5];
        }
        // On pointer release a hit inside the field's rectangle, as reported by claimKeyAt, opens
        // the native editor and a miss removes focus.
        if (GameScreen3.pointerUp) {
            if (GameScreen3.currentScreen == MainMenu.instance) {
                // Makes sure an instance exists before its cursor offset is read.
                if (MainMenu.instance == null) {
                    MainMenu.instance = new MainMenu();
                }
                // On the main menu the hit rectangle is moved up by MainMenu.instance.cursor.posX.
                if (!GameScreen3.claimKeyAt(x, y - MainMenu.instance.cursor.posX, width, height)) {
                    focused = numTable[1] != 0;
                    return;
                } else {
                    openDialog();
                    return;
                }
            } else if (GameScreen3.claimKeyAt(x, y, width, height)) {
                openDialog();
            } else {
                focused = numTable[1] != 0;
            }
        }
    }

    /**
     * Replaces the current screen with a native TextBox holding the current text; the midlet field
     * must be set before this is called, and the results come back through TextBoxCommandListener,
     * which receives this editor and the box.
     */
    public final void openDialog() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        okCommand = new Command(StringConstants.okLabel, numTable[0], numTable[1]);
        TextBox textBox;
        (textBox = new TextBox(insertChar, "", maxLength, numTable[1])).addCommand(okCommand);
        textBox.addCommand(new Command(cancelLabel, numTable[2], numTable[1]));
        textBox.setCommandListener(new TextBoxCommandListener(this, textBox));
        // setConstraints runs while the box is still empty, before setString; if it throws, the
        // box keeps the constraint given to the constructor.
        try {
            if (inputMode == numTable[3]) {
                textBox.setConstraints(numTable[4]);
            } else if (inputMode == numTable[5]) {
                textBox.setConstraints(numTable[3]);
            } else {
                textBox.setConstraints(numTable[1]);
            }
        } catch (Exception ignored) {
        }
        textBox.setString(text);
        textBox.setMaxSize(maxLength);
        Display.getDisplay(midlet).setCurrent(textBox);
    }

    /**
     * Fills every static string; each value passes through decodeString, which returns "" when the
     * checksum fails.
     */
    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        cancelLabel = decodeString(new byte[]{});
        firstUseKey = decodeString(new byte[]{});
        alphaKey1Chars = decodeString(new byte[]{});
        alphaKey2Chars = decodeString(new byte[]{});
        alphaKey3Chars = decodeString(new byte[]{});
        alphaKey4Chars = decodeString(new byte[]{});
        key5Chars = decodeString(new byte[]{});
        alphaKey6Chars = decodeString(new byte[]{});
        key7Chars = decodeString(new byte[]{});
        alphaKey8Chars = decodeString(new byte[]{});
        alphaKey9Chars = decodeString(new byte[]{});
        numericKey2Chars = decodeString(new byte[]{});
        numericKey3Chars = decodeString(new byte[]{});
        numericKey4Chars = decodeString(new byte[]{});
        numericKey6Chars = decodeString(new byte[]{});
        numericKey8Chars = decodeString(new byte[]{});
        numericKey9Chars = decodeString(new byte[]{});
        modeLabel0 = decodeString(new byte[]{});
        modeLabel1 = decodeString(new byte[]{7, -59, -43, 0, 66});
        modeLabel2 = decodeString(new byte[]{});
        modeLabel3 = decodeString(new byte[]{});
        encodedKeyTable = decodeString(new byte[]{
                -58, 39, 112, -11, 71, 41, 116, -70, -8, 23,
                -96, 4, -5, 115, 62, 48, 22, -12, -128, 41,
                119, 121, 36, -53, -88, 39, 112, -25, 11, -93,
                14, -81, 102, -121, -48, 88, -89, -119, -44, -16,
                -104, 119, 0, 70, 91, -109, -34, 24, -74, 87,
                -25, -122, 3, -108, 69, 105, 7, -62, -120, -73,
                107, -61, -82, -40, -122, 103, 53, 118, -33, -23,
                -76, 122, 5, -41, -32, 71, -29, 51, 126, -10,
                -38, 55, 64, -23, 79, 116, -91, -55, -89, -94,
                -15, 84, 3, 99, 78, 38, 101, 123, -112, -39,
                103, -98, 20, -38, -40, -42, 64, -25, 27, 115,
                30, 86, 118, 77, -96, 9, -105, 67, -60, -22,
                -120, 98, 16, -73, 43, -58, -18, -122, 70, -103,
                -16, 121, -57, -104, -12, 58, 120, -94, 32, -121,
                123, -8, -66, -16, 60, 53, -18, 103, 45, -7,
                -92, 74, 47, -89, -16, 87, -27, 35, -114, -26,
                -19, 7, 80, -103, 92, 9, 84, -102, 30, -9,
                -128, 39, -76, 19, 94, 22, 7, -41, 96, -55,
                16, 89, 4, -86, 26, 7, 80, -9, 71, 67,
                46, 70, 53, -25, -80, 57, 48, 105, 52, -6,
                108, 87, 96, -57, -121, -77, -2, 118, 99, -73,
                -64, 105, 14, -71, -28, 10, -66, 103, 48, -105,
                -3, -29, -50, -90, -111, 71, 16, 89, -94, -55,
                -108, 90, -112, -73, -64, 103, 37, -45, -98, -42,
                59, 23, 32, -119, -43, -103, 68, 106, 8, -123,
                31, 55, -85, 3, 77, 6, -58, 39, -25, -7,
                71, 41, 53, -70, -8, 23, 96, 7, -5, 115,
                -75, 54, 22, -9, -46, 41, 119, 121, -75, -54,
                -88, 39, -128, -41, 11, -93, -38, 102, 102, -121,
                124, 74, 102});
    }

    // Decrypts a string whose last two bytes hold a checksum; returns "" if the checksum does not match
    private static String decodeString(byte[] input) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // The last two bytes are a big-endian checksum of the decoded bytes, not part of the text.
        int realLength = input.length - 2;
        byte[] out = new byte[realLength];
        byte[] seedBytes = {};
        for (int i = 0; i < realLength; i++) {
            // Each byte is XORed with i * 13 and with a seed byte chosen by (i * 7 + 3) & 0xf,
            // then has the seed byte at i & 0xf subtracted, modulo 256.
            out[i] = (byte) ((input[i] & 0xff ^ i * 13 & 0xff ^ seedBytes[i * 7 + 3 & 0xf] & 0xff) - (seedBytes[i & 0xf] & 0xff)
                    & 0xff);
        }
        int sum = 0;
        for (int i = 0; i < realLength; i++) {
            // A 16-bit rolling hash: decoded bytes 1, 2 give 1, then 1 * 31 + 2 = 33, which must
            // equal the trailing bytes 0x00, 0x21.
            sum = sum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (sum != ((input[realLength] & 0xff) << 8 | input[realLength + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, realLength, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Only stores the mode; maskedText is rebuilt at the next edit or setText, so this should be
     * called before setText.
     */
    public final void setInputMode(int mode) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        inputMode = mode;
    }

    // In password mode the text is shown as asterisks, except the character being typed
    private void updateMask() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Outside password mode maskedText is left as it is, since nothing draws it there.
        if (inputMode == numTable[3]) {
            maskedText = "";
            for (int i = numTable[1]; i < text.length(); i++) {
                maskedText = maskedText + "*";
            }
            // While a multi-tap is pending the character before the cursor stays readable: text
            // "abc" with the cursor at 3 shows "**c".
            if (repeatTimer > 0 && cursorPos > 0) {
                maskedText = maskedText.substring(numTable[1], cursorPos - numTable[5]) + text.charAt(cursorPos - numTable[5]) + maskedText.substring(cursorPos, maskedText.length());
            }
        }
    }

    // Builds the integer table from the decoded string, four characters per value
    private static void initNumTable() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        String encoded = encodedKeyTable;
        // Trailing characters that do not fill a group of four are ignored.
        int length = encoded.length() / 4;
        numTable = new int[length];
        for (int i = 0; i < length; i++) {
            // Characters are packed big-endian, so the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            numTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8
                    | encoded.charAt(i * 4 + 3);
        }
    }

    public final void setText(String text) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // A null argument leaves everything unchanged.
        if (text != null) {
            // Clears any pending multi-tap so the next key inserts rather than overwriting the new
            // text's last character.
            lastKey = numTable[13];
            repeatTimer = numTable[1];
            keyCycleIndex = numTable[1];
            this.text = text;
            displayText = text;
            updateMask();
            // The cursor goes to the end; updateMask runs before this with repeatTimer at 0, so it
            // never reads the old cursor.
            cursorPos = text.length();
            updateScroll();
        }
    }

    public static boolean isPrintable(char c) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Accepts the three inclusive ranges numTable[6]..numTable[7], numTable[8]..numTable[9]
        // and numTable[10]..numTable[11], the same ranges commitChar checks.
        if (c >= numTable[6] && c <= numTable[7] || c >= numTable[8] && c <= numTable[9] || c >= numTable[10] && c <= numTable[11]) {
            return numTable[5] != 0;
        }
        return numTable[1] != 0;
    }

    private void commitChar(int inputChar) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // In password mode and mode numTable[2] only characters in the isPrintable ranges are
        // accepted, while other modes take any code; in every mode a full field rejects the
        // character.
        if ((inputMode != numTable[3] && inputMode != numTable[2] || inputChar >= numTable[6] && inputChar <= numTable[7] || inputChar >= numTable[8] && inputChar <= numTable[9] || inputChar >= numTable[10] && inputChar <= numTable[11]) && text.length() < maxLength) {
            // Inserts at the cursor and then advances the cursor past the new character.
            String updated = text.substring(numTable[1], cursorPos) + (char) inputChar;
            if (cursorPos < text.length()) {
                updated = updated + text.substring(cursorPos, text.length());
            }
            text = updated;
            cursorPos += numTable[5];
            updateMask();
            updateScroll();
        }
    }

    public final String getText() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        return text;
    }

    /**
     * Applies to later inserts and to the next native TextBox; text already longer is kept.
     */
    public final void setMaxLength(int maxLength) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        this.maxLength = maxLength;
    }

    @Override
    public final void onItemChanged(int type, Object data) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        switch (type) {
            // Type 1000 deletes the character before the cursor; every other type is ignored.
            case 1000:
                backspace();
                return;
            default:
                return;
        }
    }

    /**
     * Same drawing as paint, but without changing the clip and through drawHeaderBar, which is not
     * given the height; the caller's clip applies.
     */
    public final void paintContent(ScaledGraphics gameGraphics) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        boolean focused = this.focused;
        if (inputMode == numTable[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        if (displayText.equals("")) {
            displayText = placeholder;
        }
        PanelRenderer.drawHeaderBar(gameGraphics, focused, x, y, width, numTable[0] + scrollX + x, y + (height - BitmapFont.fontSymbol.getLineHeight()) / numTable[3], displayText);
        gameGraphics.setColor(numTable[1]);
        // Same caret rule as in paint: hidden during a multi-tap, solid while hintTimer runs,
        // otherwise blinking.
        if (this.focused && repeatTimer == 0 && (hintTimer > 0 || blinkTick / numTable[32] % numTable[3] == 0)) {
            gameGraphics.setColor(numTable[33]);
            gameGraphics.fillRect(numTable[32] + scrollX + x + BitmapFont.fontSymbol.measureWidth(displayText.substring(numTable[1], cursorPos)) - numTable[5], y + (height - fontHeight) / numTable[3] + numTable[5], numTable[5], fontHeight);
        }
    }
}
