/*
 * A menu screen that shows a login or registration form of up to four text editors and routes
 * soft-key and menu callbacks by item id. The static block decodes the labels, keys and URLs, then
 * unpacks an int table. Almost every coordinate, focus flag, index and item id in the class is
 * read from that table, so it must exist before any instance field initializer runs. extendedForm
 * switches between painting two editors and all four. Keys and taps move focus in handleInput and
 * reach the focused editor in onKey. onTick animates and picks soft keys. Validated input goes out
 * through PacketSender in submitForm, login and case 200421.
 */
import javax.microedition.lcdui.Image;

public final class RegisterScreen extends MenuScreen implements ItemCallback {

    /**
     * Read only in onTick's bounce step, together with wobbleOffset, wobbleDirection and
     * bounceOffset; paint reads none of the four.
     */
    private int  wobbleStep;
    /**
     * One width shared by all four editors, set once in the constructor from the screen width and
     * clamped to a range taken from the table.
     */
    private int  buttonWidth;
    /**
     * Moved toward targetSlide in onTick by a shifted fraction of the remaining gap; onEnter and
     * activate reset it to the table's start value.
     */
    private int  slideOffset;
    private int  bounceOffset;
    private int  wobbleOffset;
    private int  wobbleDirection;
    /**
     * Focus index: handleInput maps 0 to passwordInput, intConstants[4] to usernameInput,
     * intConstants[2] to repeatPasswordInput and intConstants[21] to emailInput. Values below 0
     * wrap to intConstants[21], and values above it wrap to intConstants[1].
     */
    private int  selectedIndex2;
    /**
     * Set by case 20041 and read by cases 200421 and 200422. Until 20041 has run, those cases see
     * the empty string assigned in the constructor.
     */
    private String pendingName;
    private TextEditor usernameInput;
    private TextEditor passwordInput;
    private TextEditor emailInput;
    private TextEditor repeatPasswordInput;
    /**
     * The initializer reads intConstants, which the static block has already filled because static
     * initialization finishes before any instance is built. The constructor, onEnter, activate and
     * cases 1002 and 10021 assign it again.
     */
    private boolean extendedForm = intConstants[1] != 0;
    /**
     * Tip text wrapped to the screen width in onTick. paint draws it only while
     * GameScreen3.overlayScreen is set, and it stays null until the first wrap.
     */
    private String[] wrappedLines;
    /**
     * Works as a running y cursor in the constructor: the first editor takes it as computed, and
     * each later editor adds intConstants[22] before taking its y.
     */
    private int buttonY;
    /**
     * Index into StringConstants.tips. A negative value stops tip cycling in onTick.
     */
    private int textFrame;
    private int targetSlide;
    /**
     * The four soft-key items are built once in the constructor and swapped into centerLink and
     * rightLink each tick by onTick. onEnter and activate rebuild menuCommand.
     */
    private MenuItem backCommand;
    private MenuItem loginCommand;
    private MenuItem menuCommand;
    private MenuItem retryCommand;
    /**
     * Copied from titleText at the end of the static block.
     */
    public static String pageTitle;
    /**
     * Drawn above the first editor only when non-null and the screen is taller than
     * intConstants[18].
     */
    public static Image icon;
    /**
     * The most recently constructed screen, returned by getInstance. It stays null until a
     * constructor has run.
     */
    private static RegisterScreen instance;
    private static String recordKey;
    private static String emailLabel;
    private static String storeKey;
    private static String menuLabel;
    private static String emailHint;
    private static String defaultPrefix;
    private static String titleText;
    private static String cancelLabel;
    private static String confirmTitle;
    private static String resetTitle;
    private static String confirmLabel;
    private static String supportUrl;
    private static String soundKey;
    private static String platformUrl;
    public static boolean enabled;
    /**
     * Extra login value kept from the last login call and passed on to sendLogin.
     */
    public static String loginExtra = "";
    private static int[] intConstants;
    private static String intConstantsData;

    // Unpacks the constant table: every four chars of the packed string form one int.
    private static void initIntConstants() {
        // Four chars form one int, big-endian. Chars a, b, c, d give (a<<24)|(b<<16)|(c<<8)|d.
        // count rounds down, so a 10-char string yields 2 ints and its last 2 chars are ignored.
        String s = intConstantsData;
        int count = s.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            intConstants[i] = (s.charAt(i*4) << 24) |
                              (s.charAt(i*4+1) << 16) |
                              (s.charAt(i*4+2) << 8) |
                              s.charAt(i*4+3);
        }
    }
    static {
        // Strings must be decoded first, because intConstantsData is itself one of the decoded
        // strings. pageTitle is copied only after titleText is set.
        initStrings();
        initIntConstants();
        pageTitle = titleText;
    }

    /**
     * Fills every static label, key and URL by passing its byte array through decodeString5.
     */
    private static void initStrings() {
        storeKey = decodeString5(new byte[0]);
        menuLabel = decodeString5(new byte[0]);
        emailLabel = decodeString5(new byte[0]);
        defaultPrefix = decodeString5(new byte[0]);
        soundKey = decodeString5(new byte[0]);
        emailHint = decodeString5(new byte[0]);
        platformUrl = decodeString5(new byte[]{30, -56, -81, -61, 41, -75, -108, 20, -43, 42, -71, -76, 103, -14, 4, -110, -57, 0, 17, 105, -51, 26, -70});
        recordKey = decodeString5(new byte[]{18, -43, -88, -22, -31, 99, -41, 14, -43, -35, 0, -12});
        confirmLabel = decodeString5(new byte[0]);
        cancelLabel = decodeString5(new byte[0]);
        confirmTitle = decodeString5(new byte[0]);
        supportUrl = decodeString5(new byte[0]);
        resetTitle = decodeString5(new byte[0]);
        titleText = decodeString5(new byte[0]);
        intConstantsData = decodeString5(new byte[0]);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString5(byte[] raw) {
        // The last two bytes are held back as the checksum, so a 12-byte input gives 10 payload
        // bytes.
        int len = raw.length - 2;
        byte[] decoded = new byte[len];
        final byte[] KEY = new byte[]{};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)(((raw[i] & 0xFF) ^ ((i * 0x0D) & 0xFF) ^ (KEY[(i * 7 + 3) & 15] & 0xFF)) - (KEY[i & 15] & 0xFF));
        }
        // A 16-bit rolling hash: each step multiplies by 31, adds the unsigned byte and keeps the
        // low 16 bits, so the result never exceeds 0xFFFF.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: raw[len] is the high byte and raw[len + 1] the low
        // byte.
        int expected = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
        if (checksum != expected) return "";
        // The payload is read as UTF-8. An encoding exception also gives the empty string.
        try { return new String(decoded, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /**
     * Flipped by case 2001 and by the short-form tap area in handleInput. onTick reads it to label
     * loginCommand.
     */
    private boolean showPassword = intConstants[1] != 0;

    /**
     * Stacks the editors vertically at one x and one width, pre-fills the first two from
     * LevelSelectScreen2, builds the soft-key items and records this screen as instance.
     */
    public RegisterScreen() {
        wobbleStep = intConstants[2];
        wobbleOffset = intConstants[1];
        bounceOffset = intConstants[7];
        wobbleDirection = intConstants[4];
        textFrame = intConstants[6];
        pendingName = "";
        instance = this;
        extendedForm = intConstants[1] != 0;
        // For a non-negative clock the modulo gives 0 to 8. Two values from the table are then
        // replaced by a third.
        Player.layoutIndex = (byte)(System.currentTimeMillis() % 9);
        if (Player.layoutIndex == intConstants[8] || Player.layoutIndex == intConstants[9])
            Player.layoutIndex = (byte)intConstants[10];
        Game.setScrolling(intConstants[4] != 0);
        Game.cameraX = intConstants[11];
        // Screens taller than intConstants[12] use a different margin below halfHeight than
        // shorter ones.
        if (GameScreen3.screenHeight > intConstants[12])
            targetSlide = GameScreen3.halfHeight - intConstants[13];
        else
            targetSlide = GameScreen3.halfHeight - intConstants[14];
        slideOffset = intConstants[0];
        // The lower bound is checked first and the upper bound second. A screen narrower than the
        // margin plus intConstants[16] ends at intConstants[16].
        buttonWidth = GameScreen3.screenWidth - intConstants[15];
        if (buttonWidth < intConstants[16]) buttonWidth = intConstants[16];
        if (buttonWidth > intConstants[17]) buttonWidth = intConstants[17];
        buttonY = GameScreen3.halfHeight - MenuScreen.itemWidth - intConstants[8];
        // Screens no taller than intConstants[18] discard the computed row and start at the fixed
        // value intConstants[19].
        if (GameScreen3.screenHeight <= intConstants[18])
            buttonY = intConstants[19];

        passwordInput = new TextEditor();
        passwordInput.insertChar = StringConstants.passwordLabel;
        // All four editors share this x, so the form lines up in one column.
        passwordInput.x = GameScreen3.halfWidth - intConstants[19] - intConstants[20];
        passwordInput.y = buttonY;
        passwordInput.width = buttonWidth;
        passwordInput.height = MenuScreen.itemWidth + intConstants[2];
        passwordInput.focused = intConstants[4] != 0;
        passwordInput.setInputMode(intConstants[21]);
        // These are static fields, so these assignments serve every TextEditor, not just this one.
        TextEditor.midlet = GameMidlet.instance;
        TextEditor.canvas = GameCanvas.instance;

        usernameInput = new TextEditor();
        usernameInput.insertChar = StringConstants.usernameLabel;
        usernameInput.x = GameScreen3.halfWidth - intConstants[19] - intConstants[20];
        // The compound assignment advances buttonY and uses the new value, placing this editor one
        // step below the previous one.
        usernameInput.y = buttonY += intConstants[22];
        usernameInput.width = buttonWidth;
        usernameInput.height = MenuScreen.itemWidth + intConstants[2];
        usernameInput.focused = intConstants[1] != 0;
        usernameInput.setInputMode(intConstants[2]);

        repeatPasswordInput = new TextEditor();
        repeatPasswordInput.insertChar = StringConstants.repeatLabel;
        repeatPasswordInput.x = GameScreen3.halfWidth - intConstants[19] - intConstants[20];
        repeatPasswordInput.y = buttonY += intConstants[22];
        repeatPasswordInput.width = buttonWidth;
        repeatPasswordInput.height = MenuScreen.itemWidth + intConstants[2];
        repeatPasswordInput.focused = intConstants[1] != 0;
        repeatPasswordInput.setInputMode(intConstants[2]);

        emailInput = new TextEditor();
        emailInput.insertChar = emailLabel;
        emailInput.x = GameScreen3.halfWidth - intConstants[19] - intConstants[20];
        emailInput.y = buttonY += intConstants[22];
        emailInput.width = buttonWidth;
        emailInput.height = MenuScreen.itemWidth + intConstants[2];
        emailInput.focused = intConstants[1] != 0;
        emailInput.setInputMode(intConstants[21]);

        showPassword = intConstants[4] != 0;
        // A stored name that starts with defaultPrefix clears both editors. Any other name goes
        // into passwordInput, with playerPass going into usernameInput.
        if (LevelSelectScreen2.playerName != null) {
            if (LevelSelectScreen2.playerName.startsWith(defaultPrefix)) {
                passwordInput.setText("");
                usernameInput.setText("");
            } else {
                passwordInput.setText(LevelSelectScreen2.playerName);
                usernameInput.setText(LevelSelectScreen2.playerPass);
            }
        }
        selectedIndex2 = intConstants[1];
        backCommand = new MenuItem(StringConstants.backLabel, this, intConstants[23], null);
        loginCommand = new MenuItem(StringConstants.showPasswordLabel, this, intConstants[24], null);
        retryCommand = new MenuItem(StringConstants.retryLabel, this, intConstants[25], null);
        new MenuItem(StringConstants.registerLabel, this, intConstants[26], null);
        // The short form's left key carries the register label, and the extended form's carries
        // the continue label.
        if (!extendedForm) {
            leftLink = menuCommand = new MenuItem(StringConstants.registerLabel, this, intConstants[3], null);
        } else {
            leftLink = menuCommand = new MenuItem(StringConstants.continueLabel, this, intConstants[5], null);
        }
        // Wide pointer screens drop the centre key and put back on the right. Otherwise back moves
        // to the centre and the right key becomes passwordInput's callback.
        if (GameScreen3.hasPointerEvents && GameScreen3.screenWidth >= intConstants[27]) {
            centerLink = null;
            rightLink = backCommand;
        } else {
            centerLink = backCommand;
            rightLink = passwordInput.callback;
        }
    }

    @Override
    public final void paint(ScaledGraphics g) {
        g.setColor(intConstants[1]);
        g.fillRect(intConstants[1], intConstants[1], GameScreen3.screenWidth, GameScreen3.screenHeight);
        // The icon row sits above the first editor. Screens no taller than intConstants[30] push
        // it 5 pixels lower.
        int topY = passwordInput.y - intConstants[29];
        if (GameScreen3.screenHeight <= intConstants[30]) topY += 5;
        if (GameScreen3.overlayScreen == null) {
            // The panel height depends on the form mode, so the extended form's panel can cover
            // the two extra editors.
            if (extendedForm)
                PanelRenderer.drawPanel(GameScreen3.halfWidth - intConstants[31], passwordInput.y - intConstants[32], intConstants[33], intConstants[34], g);
            else
                PanelRenderer.drawPanel(GameScreen3.halfWidth - intConstants[31], passwordInput.y - intConstants[32], intConstants[33], intConstants[35], g);
            if (GameScreen3.screenHeight > intConstants[18] && icon != null)
                g.drawImage(icon, GameScreen3.halfWidth, topY - intConstants[2], intConstants[21]);
            passwordInput.paint(g);
            usernameInput.paint(g);
            if (extendedForm) {
                repeatPasswordInput.paint(g);
                emailInput.paint(g);
            }
            // Restores a full-screen clip before the placeholder text is drawn.
            g.setClip(intConstants[1], intConstants[1], GameScreen3.screenWidth, GameScreen3.screenHeight);
            // Screens wider than intConstants[12] draw placeholder labels inside empty editors, in
            // fontLabel when focused and fontSmall when not. Narrower screens draw short prefixes
            // to the left of each editor instead.
            if (GameScreen3.screenWidth > intConstants[12]) {
                // Each else pairs with the inner focused test, so an editor that holds text gets
                // no placeholder.
                if (passwordInput.getText().equals(""))
                    if (!passwordInput.focused)
                        BitmapFont.fontSmall.drawString(g, StringConstants.passwordLabel, passwordInput.x + intConstants[8], passwordInput.y + intConstants[36], intConstants[1]);
                    else
                        BitmapFont.fontLabel.drawString(g, StringConstants.passwordLabel, passwordInput.x + intConstants[8], passwordInput.y + intConstants[36], intConstants[1]);
                if (usernameInput.getText().equals(""))
                    if (!usernameInput.focused)
                        BitmapFont.fontSmall.drawString(g, StringConstants.usernameLabel, usernameInput.x + intConstants[8], usernameInput.y + intConstants[36], intConstants[1]);
                    else
                        BitmapFont.fontLabel.drawString(g, StringConstants.usernameLabel, usernameInput.x + intConstants[8], usernameInput.y + intConstants[36], intConstants[1]);
                if (extendedForm) {
                    if (repeatPasswordInput.getText().equals(""))
                        if (!repeatPasswordInput.focused) {
                            // The repeat placeholder is drawn as two strings, the second shifted
                            // right by intConstants[37].
                            BitmapFont.fontSmall.drawString(g, StringConstants.repeatHint, repeatPasswordInput.x + intConstants[8], repeatPasswordInput.y + intConstants[36], intConstants[1]);
                            BitmapFont.fontSmall.drawString(g, StringConstants.usernameLabel, repeatPasswordInput.x + intConstants[37], repeatPasswordInput.y + intConstants[36], intConstants[1]);
                        } else {
                            BitmapFont.fontLabel.drawString(g, StringConstants.repeatHint, repeatPasswordInput.x + intConstants[8], repeatPasswordInput.y + intConstants[36], intConstants[1]);
                            BitmapFont.fontLabel.drawString(g, StringConstants.usernameLabel, repeatPasswordInput.x + intConstants[37], repeatPasswordInput.y + intConstants[36], intConstants[1]);
                        }
                    if (emailInput.getText().equals(""))
                        if (!emailInput.focused)
                            BitmapFont.fontSmall.drawString(g, emailHint, emailInput.x + intConstants[8], emailInput.y + intConstants[8], intConstants[1]);
                        else
                            BitmapFont.fontLabel.drawString(g, emailHint, emailInput.x + intConstants[8], emailInput.y + intConstants[8], intConstants[1]);
                }
            } else {
                if (passwordInput.getText().equals(""))
                    BitmapFont.fontSmall.drawString(g, StringConstants.passwordPrefix, passwordInput.x - intConstants[22], passwordInput.y + intConstants[36], intConstants[1]);
                if (usernameInput.getText().equals(""))
                    BitmapFont.fontSmall.drawString(g, StringConstants.usernamePrefix, usernameInput.x - intConstants[22], usernameInput.y + intConstants[36], intConstants[1]);
                if (extendedForm) {
                    // In the narrow layout the extended-form labels are drawn whether or not their
                    // editors hold text.
                    BitmapFont.fontSmall.drawString(g, StringConstants.repeatPrefix, repeatPasswordInput.x - intConstants[22], repeatPasswordInput.y - intConstants[4], intConstants[1]);
                    BitmapFont.fontSmall.drawString(g, StringConstants.usernamePrefix, repeatPasswordInput.x - intConstants[22], repeatPasswordInput.y + intConstants[38], intConstants[1]);
                    BitmapFont.fontSmall.drawString(g, emailHint, emailInput.x - intConstants[22], emailInput.y + intConstants[8], intConstants[1]);
                }
            }
        } else if (wrappedLines != null) {
            // Each line is placed at screenWidth divided by intConstants[2] and stacked
            // intConstants[39] below the previous one, starting at the panel's top edge.
            for (int i = intConstants[1]; i < wrappedLines.length; i++)
                BitmapFont.fontCaption.drawStringShadow(g, wrappedLines[i], GameScreen3.screenWidth / intConstants[2], passwordInput.y - intConstants[32] + i * intConstants[39], intConstants[2], BitmapFont.fontLabel);
        }
        super.paint(g);
    }

    /**
     * Calls super.activate rather than this class's activate, so the storeKey record and the
     * pendingEvents clearing done there are skipped. It also sets extendedForm from
     * intConstants[4] where activate uses intConstants[1], and gives leftLink the menuLabel item.
     */
    public final void onEnter(boolean enterFlag) {
        extendedForm = intConstants[4] != 0;
        slideOffset = intConstants[0];
        Game.viewHeight = GameScreen3.screenHeight;
        // When the current layout id equals intConstants[2], the screen switches to layout
        // intConstants[1]. Any other id uses the clock-picked index from the constructor.
        if (GameScreen3.layoutId == intConstants[2])
            GameScreen3.setLayout(intConstants[1]);
        else
            GameScreen3.setLayout(Player.layoutIndex);
        super.activate();
        if (Game.cachedScreen != null) Game.cachedScreen = null;
        // A fresh ItemListView replaces the manager only when one already exists, so a null
        // manager stays null.
        if (GameScreen3.menuManager != null) GameScreen3.menuManager = new ItemListView();
        Actor.soundOn = intConstants[1] != 0;
        leftLink = menuCommand = new MenuItem(menuLabel, this, intConstants[5], null);
    }

    @Override
    public final void handleInput() {
        if (GameScreen3.keyClaimed[intConstants[2]]) {
            selectedIndex2 -= intConstants[4];
            if (selectedIndex2 < 0) selectedIndex2 = intConstants[21];
        } else if (GameScreen3.keyClaimed[intConstants[40]]) {
            selectedIndex2 += intConstants[4];
            if (selectedIndex2 > intConstants[21]) selectedIndex2 = intConstants[1];
        }
        // Focus is recomputed only on a frame where a navigation key was claimed, and held keys
        // are cleared before the refocus.
        if (GameScreen3.keyClaimed[intConstants[2]] || GameScreen3.keyClaimed[intConstants[40]]) {
            GameScreen3.clearKeyHeld();
            if (selectedIndex2 == intConstants[4]) {
                passwordInput.focused = intConstants[1] != 0;
                usernameInput.focused = intConstants[4] != 0;
                repeatPasswordInput.focused = intConstants[1] != 0;
                emailInput.focused = intConstants[1] != 0;
                rightLink = usernameInput.callback;
            } else if (selectedIndex2 == 0) {
                passwordInput.focused = intConstants[4] != 0;
                usernameInput.focused = intConstants[1] != 0;
                repeatPasswordInput.focused = intConstants[1] != 0;
                emailInput.focused = intConstants[1] != 0;
                rightLink = passwordInput.callback;
            } else {
                passwordInput.focused = intConstants[1] != 0;
                usernameInput.focused = intConstants[1] != 0;
                if (extendedForm) {
                    if (selectedIndex2 == intConstants[2]) {
                        repeatPasswordInput.focused = intConstants[4] != 0;
                        emailInput.focused = intConstants[1] != 0;
                        rightLink = repeatPasswordInput.callback;
                    } else if (selectedIndex2 == intConstants[21]) {
                        emailInput.focused = intConstants[4] != 0;
                        repeatPasswordInput.focused = intConstants[1] != 0;
                        rightLink = emailInput.callback;
                    }
                }
            }
        }
        // In the short form, a tap on the strip below halfHeight, starting left of the editors,
        // toggles showPassword. Taps elsewhere only change selectedIndex2.
        if (GameScreen3.pointerUp) {
            if (GameScreen3.claimKeyRect(passwordInput.x, passwordInput.y, passwordInput.width, passwordInput.height)) {
                selectedIndex2 = intConstants[1];
            } else if (GameScreen3.claimKeyRect(usernameInput.x, usernameInput.y, usernameInput.width, usernameInput.height)) {
                selectedIndex2 = intConstants[4];
            } else {
                if (extendedForm) {
                    if (GameScreen3.claimKeyRect(repeatPasswordInput.x, repeatPasswordInput.y, repeatPasswordInput.width, repeatPasswordInput.height)) {
                        selectedIndex2 = intConstants[2];
                    } else if (GameScreen3.claimKeyRect(emailInput.x, emailInput.y, emailInput.width, emailInput.height)) {
                        selectedIndex2 = intConstants[21];
                    }
                } else if (GameScreen3.claimKeyRect(passwordInput.x - intConstants[19], GameScreen3.halfHeight + intConstants[28], intConstants[13], intConstants[19])) {
                    // Flips showPassword, taking the new value from the low bit of one of two
                    // table entries.
                    showPassword = !showPassword ? (intConstants[4] & 1) != 0 : (intConstants[1] & 1) != 0;
                }
                selectedIndex2 = intConstants[2];
            }
        }
        // The base class handles input after this screen does, and held keys are cleared again
        // once it returns.
        super.handleInput();
        GameScreen3.clearKeyHeld();
    }

    @Override
    public final void onKey(int keyCode) {
        if (passwordInput.focused) {
            passwordInput.handleKey(keyCode);
        } else if (usernameInput.focused) {
            usernameInput.handleKey(keyCode);
        } else if (extendedForm && repeatPasswordInput.focused) {
            repeatPasswordInput.handleKey(keyCode);
        } else if (extendedForm && emailInput.focused) {
            emailInput.handleKey(keyCode);
        }
        super.onKey(keyCode);
    }

    @Override
    public final void onTick() {
        Game.cameraX += intConstants[4];
        // cameraX returns to intConstants[11] once it passes screenWidth times intConstants[21]
        // plus that start value.
        if (Game.cameraX > (GameScreen3.screenWidth * intConstants[21] + intConstants[11]))
            Game.cameraX = intConstants[11];
        passwordInput.tick();
        usernameInput.tick();
        if (extendedForm) {
            repeatPasswordInput.tick();
            emailInput.tick();
        }
        if (targetSlide != slideOffset)
            slideOffset += (targetSlide - slideOffset) >> intConstants[4];
        // Pointer devices always clear the centre key. Key devices show retry in the extended
        // form, and in the short form show the toggle item when the focus index is
        // intConstants[2], otherwise back.
        if (GameScreen3.hasPointerEvents) {
            centerLink = null;
            if (extendedForm)
                rightLink = retryCommand;
            else
                rightLink = backCommand;
        } else if (extendedForm) {
            centerLink = retryCommand;
        } else if (selectedIndex2 == intConstants[2]) {
            centerLink = loginCommand;
            // The toggle item's label is rewritten every tick so it always matches showPassword.
            if (showPassword)
                centerLink.text = StringConstants.hidePasswordLabel;
            else
                centerLink.text = StringConstants.showPasswordLabel;
        } else {
            centerLink = backCommand;
        }
        // Runs while wobbleOffset is non-negative. bounceOffset moves by direction times speed,
        // and speed changes by step times direction. Direction reverses when speed reaches 0 and
        // again when bounceOffset turns positive, and a positive bounce also removes
        // intConstants[2] times wobbleStep from the speed.
        if (wobbleOffset >= 0) {
            bounceOffset += wobbleDirection * wobbleOffset;
            wobbleOffset += wobbleStep * wobbleDirection;
            if (wobbleOffset <= 0) wobbleDirection = -wobbleDirection;
            if (bounceOffset > 0) {
                wobbleDirection = -wobbleDirection;
                wobbleOffset -= intConstants[2] * wobbleStep;
            }
        }
        // Every intConstants[11] frames the tip index advances, returns to intConstants[1] after
        // the last tip, and the new tip is wrapped to the screen width minus intConstants[28].
        if (textFrame >= 0 && GameScreen3.frameCounter % intConstants[11] == 0) {
            textFrame += intConstants[4];
            if (textFrame >= StringConstants.tips.length) textFrame = intConstants[1];
            wrappedLines = BitmapFont.fontCaption.wrapLines(StringConstants.tips[textFrame], GameScreen3.screenWidth - intConstants[28]);
        }
    }

    /**
     * Sets the version from the first tag, shows the sending dialog, status and waiting dialog in
     * that order, then sends login info followed by three strings. Both callers pass
     * passwordInput's text as the first string, with usernameInput and emailInput text after it.
     */
    private void submitForm(String str) {
        GameMidlet.version = GameMidlet.tags[intConstants[1]];
        GameScreen3.showInfoDialog(StringConstants.sendingMessage);
        GameScreen3.showStatusText(intConstants[21]);
        GameScreen3.showInfoDialog(StringConstants.waitingText);
        PacketSender.getInstance().sendLoginInfo();
        PacketSender.getInstance().sendThreeStrings(str, usernameInput.getText(), emailInput.getText());
    }

    /**
     * The flag is stored under soundKey as intConstants[4] when on and intConstants[2] when off.
     */
    private static void setSoundEnabled(boolean flag) {
        Actor.soundOn = flag;
        RMS.saveInt(soundKey, flag ? intConstants[4] : intConstants[2]);
    }

    @Override
    public final void activate() {
        // A null load means no record yet, so an existing code is never overwritten.
        if (RMS.loadBytes(storeKey) == null)
            RMS.saveString(storeKey, LevelSelectScreen2.generateCode());
        slideOffset = intConstants[0];
        extendedForm = intConstants[1] != 0;
        Game.viewHeight = GameScreen3.screenHeight;
        if (GameScreen3.layoutId == intConstants[2])
            GameScreen3.setLayout(intConstants[1]);
        else
            GameScreen3.setLayout(Player.layoutIndex);
        super.activate();
        if (Game.cachedScreen != null) Game.cachedScreen = null;
        if (GameScreen3.menuManager != null) GameScreen3.menuManager = new ItemListView();
        Actor.soundOn = intConstants[1] != 0;
        leftLink = menuCommand = new MenuItem(StringConstants.registerLabel, this, intConstants[3], null);
        Game.pendingEvents.removeAllElements();
    }

    @Override
    public final void onExit() {
        super.onExit();
    }

    @Override
    public final void onItemChanged(int itemId, Object param) {
        switch (itemId) {
            case 20041:
                // Takes the text from the shared input screen. An empty name shows a notice and
                // stops; otherwise a verify or cancel choice is offered.
                pendingName = GameScreen3.inputScreen.inputField.getText().toString();
                GameScreen3.clearDialogs();
                if (pendingName.equals("")) {
                    GameScreen3.showNotice(StringConstants.missingNameText);
                    return;
                }
                GameScreen3.showTwoChoice(StringConstants.verifyPrompt,
                        new MenuItem(StringConstants.verifyLabel, this, intConstants[55], null),
                        new MenuItem(StringConstants.cancelLabel, this, intConstants[56], null));
                break;

            case 200421:
                GameScreen3.clearDialogs();
                // The request is sent from a local copy of pendingName.
                String nameCopy = pendingName;
                GameMidlet.version = GameMidlet.tags[intConstants[1]];
                GameScreen3.showInfoDialog(StringConstants.sendingMessage);
                GameScreen3.showStatusText(intConstants[4]);
                GameScreen3.showInfoDialog(StringConstants.loadingText);
                PacketSender.getInstance().sendStringJ(nameCopy);
                break;

            case 200422:
                GameScreen3.showNotice(StringConstants.joinPair(StringConstants.welcomeFormat, pendingName));
                break;

            case 10041:
                // Cases 10041 and 10042 store different values under recordKey, and case 1004
                // reads that value back to pick its first menu entry.
                RMS.saveInt(recordKey, intConstants[1]);
                GameScreen3.showStatus(StringConstants.savedNotice, intConstants[54], null);
                break;

            case 10042:
                RMS.saveInt(recordKey, intConstants[4]);
                GameScreen3.showStatus(StringConstants.savedNotice, intConstants[54], null);
                break;

            case 20051:
                Game.getSoundManager().play();
                break;

            case 1009:
                RMS.clearAll();
                break;

            case 2005:
                // The cancel item calls back GameScreen3.instance, not this screen.
                GameScreen3.showTwoChoice(resetTitle,
                        new MenuItem(StringConstants.backLabel, this, intConstants[53], null),
                        new MenuItem(StringConstants.cancelLabel, GameScreen3.instance, intConstants[49], null));
                break;

            case 10061:
                // Saves the setting before notifyDestroyed, which tells the application manager
                // the MIDlet has ended.
                GameScreen3.clearDialogs();
                OptionsScreen.saveSetting(intConstants[6]);
                GameMidlet.instance.notifyDestroyed();
                break;

            case 1005:
                GameScreen3.showTwoChoice(StringConstants.exitTitle,
                        new MenuItem(confirmLabel, this, intConstants[46], null),
                        new MenuItem(cancelLabel, this, intConstants[47], null));
                break;

            case 1002:
                // Switches to the extended form, focuses only passwordInput and points the right
                // key at its callback.
                extendedForm = intConstants[4] != 0;
                repeatPasswordInput.focused = intConstants[1] != 0;
                emailInput.focused = intConstants[1] != 0;
                usernameInput.focused = intConstants[1] != 0;
                passwordInput.focused = intConstants[4] != 0;
                rightLink = passwordInput.callback;
                leftLink = new MenuItem(StringConstants.continueLabel, this, intConstants[41], null);
                break;

            case 2004:
                GameScreen3.inputScreen.showMessage(StringConstants.registerPrompt,
                        new MenuItem(StringConstants.backLabel, this, intConstants[52], null),
                        intConstants[1]);
                break;

            case 10021:
                // Returns to the short form and restores menuCommand on the left key.
                extendedForm = intConstants[1] != 0;
                repeatPasswordInput.focused = intConstants[1] != 0;
                usernameInput.focused = intConstants[1] != 0;
                passwordInput.focused = intConstants[4] != 0;
                rightLink = passwordInput.callback;
                leftLink = menuCommand;
                break;

            case 2001:
                // Flips showPassword with the same table flags used elsewhere.
                if (showPassword)
                    showPassword = intConstants[1] != 0;
                else
                    showPassword = intConstants[4] != 0;
                break;

            // Cases 4000 and 4001 both submit with passwordInput's text.
            case 4000:
                submitForm(passwordInput.getText());
                break;

            case 4001:
                submitForm(passwordInput.getText());
                break;

            case 3001:
                // Case 3001 enables sound and case 3000 disables it. Both persist the choice and
                // dismiss dialogs.
                setSoundEnabled(intConstants[4] != 0);
                GameScreen3.clearDialogs();
                break;

            case 3000:
                setSoundEnabled(intConstants[1] != 0);
                GameScreen3.clearDialogs();
                break;

            case 20052:
                GameMidlet.openUrl(supportUrl);
                break;

            case 2003:
                GameMidlet.openUrl(supportUrl);
                break;

            case 1003:
                // platformRequest can throw, and any exception is swallowed, so a failed request
                // shows nothing.
                try {
                    GameMidlet.instance.platformRequest(platformUrl);
                } catch (Exception e) {}
                break;

            case 1004:
                // Key-only devices get a first entry chosen by the value stored at recordKey. Help
                // is always added, and the admin entry only when this screen is current.
                SyncVector items = new SyncVector();
                int soundState = RMS.loadInt(recordKey);
                if (!GameScreen3.hasPointerEvents) {
                    if (soundState == intConstants[4])
                        items.addElement(new MenuItem(StringConstants.profileLabel, this, intConstants[42], null));
                    else
                        items.addElement(new MenuItem(StringConstants.switchLabel, this, intConstants[43], null));
                }
                items.addElement(new MenuItem(StringConstants.helpLabel, this, intConstants[44], null));
                if (GameScreen3.currentScreen == this) {
                    items.addElement(new MenuItem(StringConstants.adminLabel, this, intConstants[45], null));
                }
                GameScreen3.menuManager.setItems(items);
                break;

            case 1006:
                GameScreen3.showTwoChoice(StringConstants.errorTitle,
                        new MenuItem(StringConstants.okLabel, this, intConstants[48], null),
                        new MenuItem(StringConstants.cancelLabel, GameScreen3.instance, intConstants[49], null));
                break;

            case 2002:
                // Checks run in order: name empty, any non-printable char in the name, password
                // empty, repeat empty, name too short, password and repeat differ. The first
                // failure shows its notice and returns.
                if (passwordInput.getText().equals("")) {
                    GameScreen3.showNotice(StringConstants.missingNameText);
                    return;
                }
                char[] chars = passwordInput.getText().toCharArray();
                for (int i = intConstants[1]; i < chars.length; i++) {
                    if (!TextEditor.isPrintable(chars[i])) {
                        GameScreen3.showNotice(StringConstants.invalidNameText);
                        return;
                    }
                }
                if (usernameInput.getText().equals("")) {
                    GameScreen3.showNotice(StringConstants.missingEmailText);
                    return;
                }
                if (repeatPasswordInput.getText().equals("")) {
                    GameScreen3.showNotice(StringConstants.missingRepeatText);
                    return;
                }
                repeatPasswordInput.getText().equals("");
                // The minimum length intConstants[8] is checked on passwordInput, the editor that
                // holds the name.
                if (passwordInput.getText().length() < intConstants[8]) {
                    GameScreen3.showNotice(StringConstants.shortPasswordText);
                    return;
                }
                if (!usernameInput.getText().equals(repeatPasswordInput.getText())) {
                    GameScreen3.showNotice(StringConstants.mismatchText);
                    return;
                }
                // A non-empty email opens dialogScreen with both account types and the name.
                // Setting overlayScreen makes paint show tip lines instead of the form. An empty
                // email gets the plain confirm choice.
                if (!emailInput.getText().equals("")) {
                    GameScreen3.dialogScreen.setContent(
                            StringConstants.accountTypes[intConstants[1]] + " " +
                            passwordInput.getText() + ", " +
                            StringConstants.accountTypes[intConstants[4]],
                            new MenuItem(StringConstants.okLabel, this, intConstants[50], null),
                            null,
                            new MenuItem(StringConstants.cancelLabel, GameScreen3.instance, intConstants[49], null));
                    GameScreen3.overlayScreen = GameScreen3.dialogScreen;
                    return;
                }
                GameScreen3.showTwoChoice(confirmTitle,
                        new MenuItem(StringConstants.submitLabel, this, intConstants[51], null),
                        new MenuItem(StringConstants.cancelLabel, GameScreen3.instance, intConstants[49], null));
                break;

            case 2000:
                // Both texts are copied into LevelSelectScreen2 only when neither is empty. The
                // save screen is activated in every case.
                if (!passwordInput.getText().equals("") && !usernameInput.getText().equals("")) {
                    LevelSelectScreen2.pendingName = passwordInput.getText();
                    LevelSelectScreen2.pendingPass = usernameInput.getText();
                }
                GameScreen3.saveScreen.activate();
                break;
        }
    }

    /**
     * Returns null until a RegisterScreen has been constructed.
     */
    public static RegisterScreen getInstance() { return instance; }

    /**
     * Fills passwordInput with the name and usernameInput with the password, matching the
     * constructor's pre-fill. The status text appears only when the socket is not connected, but
     * the login is sent either way.
     */
    public final void login(String name, String password, String extra) {
        passwordInput.setText(name);
        usernameInput.setText(password);
        loginExtra = extra;
        if (!SocketClient.getInstance().connected)
            GameScreen3.showStatusText(intConstants[4]);
        PacketSender.getInstance().sendLogin(name, password, loginExtra);
    }
}
