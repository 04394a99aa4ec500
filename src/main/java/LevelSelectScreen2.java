/*
 * Runs an account and server selection menu: it keeps the player's saved name, password and chosen
 * server entry in RMS and shows option rows that change with whether a name is known. The static
 * initializer decodes the string fields, unpacks the numbers table from one of them, and loads the
 * saved credentials. activate builds the option texts, the shared MenuItem rows and the panel
 * layout, so it must run before paint, onTick or handleInput touch them. onTick keeps selectedItem
 * in step with selectedIndex7 and runs the schedule check. handleInput and onItemChanged turn key,
 * pointer and menu events into logins, server switches or other screens.
 */
import java.util.Calendar;
import java.util.TimeZone;

public final class LevelSelectScreen2 extends MenuScreen implements ItemCallback {

    /**
     * Integer table used in place of literal constants across the class; it is filled by
     * initNumbers in the static initializer and must exist before any instance is built, since the
     * selectedIndex7 initializer reads it.
     */
    private static int[] numbers;

    // --- Obfuscated strings ---
    private static String levelNameKey;
    private static String levelIndexKey;
    private static String guestPrefix;
    private static String defaultPassKey;
    private static String backLabel;
    private static String menuLabel;
    private static String newLabel;
    private static String timeZoneId;
    private static String clockPrefix;
    private static String timePrefix;
    private static String codeKey;
    private static String playerNameKey;
    private static String playerPassKey;
    private static String counterKey;
    private static String numbersText;

    // --- State ---
    private static int selectedLevel;
    /**
     * Set in onTick while GameScreen3.countdownSeconds is positive, and set back to the numbers[1]
     * flag once the countdown has ended.
     */
    private static boolean timerRunning;
    /**
     * playerName and playerPass are the persisted credentials; the pending pair holds a new entry
     * until case 1003 or 10001 copies it over and saves it.
     */
    public static String playerName;
    public static String playerPass;
    public static String pendingName;
    public static String pendingPass;
    /**
     * Row index into options and into the matching menuItems row; activate resets it, and
     * handleInput wraps it within options.length.
     */
    private int selectedIndex7 = numbers[0];

    // --- Menu structures ---
    private static String[] options;
    /**
     * Panel size and origin, recomputed on each activate from the screen size; paint and the
     * pointer hit test both depend on them.
     */
    private int itemWidth3;
    private int itemHeight3;
    private int panelX;
    private int panelY;

    private static MenuItem firstItem;
    private static MenuItem secondItem;
    private static MenuItem extraItem;
    private static MenuItem backItem;
    /**
     * The row entry that onTick matched to selectedIndex7; the select key in handleInput fires it.
     */
    private static MenuItem selectedItem;

    /**
     * Two rows of actions whose lengths equal the two possible options lengths, so an index into
     * options also indexes the row for the current layout.
     */
    private static MenuItem[][] menuItems;

    private static int opFlag;

    static {
        // initStrings must run first because initNumbers reads numbersText, and everything after
        // reads the numbers table.
        initStrings();
        initNumbers();
        // Keys used here come from initStrings; a missing record gives null, which is replaced by
        // "" below so the later equals and startsWith calls can't throw.
        playerName = RMS.loadString(playerNameKey);
        playerPass = RMS.loadString(playerPassKey);
        pendingName = "";
        pendingPass = "";
        timerRunning = numbers[1] != 0;
        firstItem = null;
        secondItem = null;
        extraItem = null;
        backItem = null;
        selectedItem = null;
        menuItems = null;
        if (playerName == null) {
            playerName = "";
        }
        if (playerPass == null) {
            playerPass = "";
        }
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }

        // Background color
        g.setColor(numbers[1]);
        // Clears the whole screen before anything else is drawn.
        g.fillRect(numbers[1], numbers[1], GameScreen3.screenWidth, GameScreen3.screenHeight);

        // Icon
        if (RegisterScreen.icon != null) {
            // Icon is offset left from halfWidth by its width divided by numbers[3], and placed
            // relative to panelY so it moves with the panel.
            g.drawImage(RegisterScreen.icon,
                    GameScreen3.halfWidth - RegisterScreen.icon.getWidth() / numbers[3],
                    panelY + numbers[15] - RegisterScreen.icon.getHeight() / numbers[3],
                    numbers[1]);
        }

        // Without pointer input, a menuManager selection equal to the numbers[0] sentinel is moved
        // to numbers[1] so a real entry is selected.
        if (!GameScreen3.hasPointerEvents && GameScreen3.menuManager.selected == numbers[0]) {
            GameScreen3.menuManager.selected = numbers[1];
        }

        // Draw menu items
        for (int y = panelY + numbers[25], i = numbers[1]; i < options.length; i++) {
            // Normal item background
            g.setColor(PanelRenderer.tintColor);
            // Rows are numbers[26] apart from panelY + numbers[25]; each gets the tint fill and a
            // frame, and the selected row is painted again in the accent colour.
            g.fillRect(panelX + numbers[15], y + i * numbers[26], itemWidth3 - numbers[27], numbers[28]);
            PanelRenderer.drawFrame(panelX + numbers[15], y + i * numbers[26], itemWidth3 - numbers[27], numbers[28], g);

            // Selected item highlight
            if (i == selectedIndex7) {
                g.setColor(PanelRenderer.accentColor);
                g.fillRect(panelX + numbers[15], y + i * numbers[26], itemWidth3 - numbers[27], numbers[28]);
                PanelRenderer.drawFrame(panelX + numbers[15], y + i * numbers[26], itemWidth3 - numbers[27], numbers[28], g);
            }

            // Item text
            if (i < options.length) {
                // With no saved or pending name the three-option list is shown, where the server
                // option sits at index numbers[3] and gets the current server name appended.
                if (playerName.equals("") && pendingName.equals("")) {
                    if (i == numbers[3]) {
                        String levelName = GameMidlet.names[RMS.loadInt(levelIndexKey)];
                        BitmapFont.fontSmall.drawString(g, options[i] + levelName,
                                panelX + itemWidth3 / numbers[3], y + i * numbers[26] + numbers[29], numbers[3]);
                    } else {
                        BitmapFont.fontSmall.drawString(g, options[i],
                                panelX + itemWidth3 / numbers[3], y + i * numbers[26] + numbers[29], numbers[3]);
                    }
                } else if (i == 0) {
                    // Pending name wins: with pendingName "abc" the row reads accountOption + ":
                    // abc"; otherwise a saved name is shown only if it does not start with
                    // guestPrefix.
                    String displayName = !pendingName.equals("") ? ": " + pendingName
                            : (playerName.startsWith(guestPrefix) ? "" : ": " + playerName);
                    BitmapFont.fontSmall.drawString(g, options[i] + displayName,
                            panelX + itemWidth3 / numbers[3], y + i * numbers[26] + numbers[29], numbers[3]);
                } else if (i == numbers[24]) {
                    // In the four-option list the server option sits at index numbers[24], so both
                    // layouts add the stored server name to the server row.
                    String levelName = GameMidlet.names[RMS.loadInt(levelIndexKey)];
                    BitmapFont.fontSmall.drawString(g, options[i] + levelName,
                            panelX + itemWidth3 / numbers[3], y + i * numbers[26] + numbers[29], numbers[3]);
                } else {
                    BitmapFont.fontSmall.drawString(g, options[i],
                            panelX + itemWidth3 / numbers[3], y + i * numbers[26] + numbers[29], numbers[3]);
                }
            }
        }

        // Soft-key slots are drawn only when no overlay screen is up.
        if (GameScreen3.overlayScreen == null) {
            PanelRenderer.drawSlots(g, leftLink, centerLink, rightLink);
        }

        // A clock line and status text are drawn only while a schedule is enabled, active and has
        // times, and no overlay is open.
        if (Settings2.scheduleEnabled && Settings2.scheduleActive && Settings2.scheduleTimes.length > 0
                && GameScreen3.overlayScreen == null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            // Three Calendar fields from the configured time zone, each padded by pad2, are joined
            // with colons.
            String timeStr = pad2(cal.get(numbers[30])) + ":"
                    + pad2(cal.get(numbers[31])) + ":"
                    + pad2(cal.get(numbers[32]));
            BitmapFont.fontTitle.drawStringShadow(g, clockPrefix + Settings2.statusText(),
                    numbers[4], numbers[4], numbers[1], BitmapFont.fontLabel);
            BitmapFont.fontTitle.drawStringShadow(g, timePrefix + timeStr,
                    numbers[4], numbers[33], numbers[1], BitmapFont.fontLabel);
        }

        // Base class draws last, over the menu.
        super.paint(g);
    }

    @Override
    public final void activate() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }

        // A negative stored counter, as loadInt gives for a bad value, is reset to numbers[1].
        if (RMS.loadInt(counterKey) < 0) {
            RMS.saveInt(counterKey, numbers[1]);
        }

        Game.viewHeight = GameScreen3.screenHeight;

        // Applies the layout index saved by the previous activation before a new one is picked
        // below.
        if (GameScreen3.layoutId == numbers[3]) {
            GameScreen3.setLayout(numbers[1]);
        } else {
            GameScreen3.setLayout(Player.layoutIndex);
        }

        super.activate();

        if (Game.cachedScreen != null) {
            Game.cachedScreen = null;
        }

        // Picks the next layout from the clock: the remainder is 0 through 8, and two values,
        // numbers[4] and numbers[5], are swapped for numbers[6].
        Player.layoutIndex = (byte) (System.currentTimeMillis() % 9L);
        if (Player.layoutIndex == numbers[4] || Player.layoutIndex == numbers[5]) {
            Player.layoutIndex = (byte) numbers[6];
        }

        // onTick moves cameraX from this start value and wraps back to it.
        Game.setScrolling(numbers[2] != 0);
        Game.cameraX = numbers[7];

        itemWidth3 = numbers[8];
        itemHeight3 = numbers[9];
        // Smaller panel on screens of exactly numbers[10] width or at most numbers[11] high.
        if (GameScreen3.screenWidth == numbers[10] || GameScreen3.screenHeight <= numbers[11]) {
            itemWidth3 = numbers[12];
            itemHeight3 = numbers[13];
        }

        // Origin is the screen size over numbers[3] minus the panel size over numbers[3], so a
        // larger panel starts further up and left.
        panelX = GameScreen3.screenWidth / numbers[3] - itemWidth3 / numbers[3];
        panelY = GameScreen3.screenHeight / numbers[3] - itemHeight3 / numbers[3];
        if (GameScreen3.screenHeight <= numbers[14]) {
            panelY -= numbers[15];
        }

        // Right soft key hands its action to GameScreen3.instance, the left one to this screen's
        // onItemChanged.
        rightLink = new MenuItem(backLabel, GameScreen3.instance, numbers[16], null);
        leftLink = new MenuItem(menuLabel, this, numbers[17], null);
        centerLink = null;
        selectedIndex7 = numbers[1];

        if (GameScreen3.hasPointerEvents && GameScreen3.screenWidth >= numbers[18]) {
            rightLink.x = GameScreen3.screenWidth / numbers[3] + numbers[19];
        }

        // Items are static and built only on the first activation, so their labels keep the
        // pointer/no-pointer choice made at that time.
        if (firstItem == null) {
            firstItem = new MenuItem(GameScreen3.hasPointerEvents ? "" : StringConstants.selectLabel, this, numbers[20], null);
            secondItem = new MenuItem(GameScreen3.hasPointerEvents ? "" : StringConstants.selectLabel, this, numbers[21], null);
            backItem = new MenuItem(GameScreen3.hasPointerEvents ? "" : StringConstants.selectLabel, this, numbers[22], null);
            extraItem = new MenuItem(GameScreen3.hasPointerEvents ? "" : StringConstants.selectLabel, this, numbers[23], null);
            menuItems = new MenuItem[numbers[3]][];
            MenuItem[] row0 = new MenuItem[numbers[24]];
            row0[numbers[1]] = firstItem;
            row0[numbers[2]] = secondItem;
            row0[numbers[3]] = backItem;
            menuItems[numbers[1]] = row0;
            // Second row puts extraItem in front of the first row's three items, matching
            // accountOption heading the four-option list.
            MenuItem[] row1 = new MenuItem[numbers[6]];
            row1[numbers[1]] = extraItem;
            row1[numbers[2]] = firstItem;
            row1[numbers[3]] = secondItem;
            row1[numbers[24]] = backItem;
            menuItems[numbers[2]] = row1;
        }

        // && binds tighter than ||, so either a non-empty saved name or a pending name selects the
        // four-option list.
        if (playerName != null && !playerName.equals("") || !pendingName.equals("")) {
            String[] opts = new String[numbers[6]];
            opts[numbers[1]] = StringConstants.accountOption;
            opts[numbers[2]] = StringConstants.quickPlayOption;
            opts[numbers[3]] = StringConstants.newAccountOption;
            opts[numbers[24]] = StringConstants.serverOption;
            options = opts;
        } else {
            String[] opts = new String[numbers[24]];
            opts[numbers[1]] = StringConstants.quickPlayOption;
            opts[numbers[2]] = StringConstants.newAccountOption;
            opts[numbers[3]] = StringConstants.serverOption;
            options = opts;
        }

        // Reapplies the stored server entry, which may disconnect an open socket.
        restoreLevel();

        // Code is generated and stored once; later activations keep the saved value.
        if (RMS.loadString(codeKey) == null) {
            RMS.saveString(codeKey, generateCode());
        }
    }

    @Override
    public final void onTick() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }

        // Runs on every tick, before the schedule check.
        SystemPropsLoader.restoreSession();

        // Check scheduled times
        if (Settings2.scheduleEnabled && Settings2.scheduleTimes.length > 0 && Settings2.scheduleData != null) {
            // When the schedule is not yet active it is switched on and the per-time fired-day
            // array is rebuilt from scheduleTimes.
            if (!Settings2.scheduleActive) {
                Settings2.scheduleActive = numbers[2] != 0;
                Settings2.lastFiredDays = Settings2.createDayArray(Settings2.scheduleTimes);
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            int day = cal.get(numbers[4]);
            // Combines two Calendar fields into one value compared with each scheduleTimes entry.
            int minutes = cal.get(numbers[30]) * numbers[34] + cal.get(numbers[31]);
            for (int i = numbers[1]; i < Settings2.scheduleTimes.length; i++) {
                // Each time fires at most once per day value: with times {480, 1200} and a current
                // value of 500, only the first is due, and its day is recorded even if the
                // exclusion list then blocks it.
                if (Settings2.lastFiredDays[i] != day && minutes >= Settings2.scheduleTimes[i]) {
                    Settings2.lastFiredDays[i] = day;
                    if (!Settings2.useExclusions
                            || !Settings2.containsTime(Settings2.exclusions, Settings2.scheduleTimes[i])) {
                        Settings2.scheduleActive = numbers[1] != 0;
                        EntryListScreen.pendingShow = numbers[1] != 0;
                        EntryListScreen.pendingRefresh = numbers[1] != 0;
                        EntryListScreen.onScheduleReached();
                        // Stops after the first time that passes the exclusion check; other due
                        // times are checked on later ticks.
                        break;
                    }
                }
            }
        } else if (Settings2.scheduleActive) {
            Settings2.scheduleActive = numbers[1] != 0;
        }
        // Flag is cleared before the call so a disconnected resume runs once.
        if (SessionLogger.resumeLogin && !SocketClient.getInstance().connected) {
            SessionLogger.resumeLogin = false;
            EntryListScreen.onScheduleReached();
        }

        // Countdown flag
        if (GameScreen3.countdownSeconds > 0) {
            timerRunning = numbers[2] != 0;
            int remaining = GameScreen3.countdownSeconds;
            System.currentTimeMillis();
        } else if (timerRunning) {
            timerRunning = numbers[1] != 0;
        }

        // Track selected item
        if (playerName.equals("") && pendingName.equals("")) {
            // Bounds check keeps the previous selectedItem when the index is outside the row for
            // the current layout.
            if (selectedIndex7 >= 0 && selectedIndex7 < menuItems[numbers[1]].length) {
                selectedItem = menuItems[numbers[1]][selectedIndex7];
            }
        } else if (selectedIndex7 >= 0 && selectedIndex7 < menuItems[numbers[2]].length) {
            selectedItem = menuItems[numbers[2]][selectedIndex7];
        }

        // Advance and wrap the shared scroll offset
        Game.cameraX += numbers[2];
        // Wraps once the offset passes numbers[24] screen widths beyond the start.
        if (Game.cameraX > GameScreen3.screenWidth * numbers[24] + numbers[7]) {
            Game.cameraX = numbers[7];
        }

        super.onTick();
    }

    // ---- Static helpers ----

    public static boolean isDemo() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        if (playerName != null && (playerName.startsWith(guestPrefix) || playerName.equals(""))) {
            return numbers[2] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Builds a digit string of numbers[31] parts, each the decimal text of
     * FixedTrig.randomRange(numbers[1], numbers[36]).
     */
    public static String generateCode() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        String result = "";
        for (int i = numbers[1]; i < numbers[31]; i++) {
            String digit = Integer.toString(FixedTrig.randomRange(numbers[1], numbers[36]));
            result = result + digit;
        }
        return result;
    }

    // ---- Input callback ----

    @Override
    public final void onItemChanged(int id, Object data) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }

        // Ids from numbers[37] up are server entries built in case 1002: base + 2 gives index 2,
        // which picks tags[2], levels[2] and flags[2].
        if (id >= numbers[37]) {
            // Disconnects first so the next connection uses the new address and port.
            if (SocketClient.getInstance().isConnected()) {
                SocketClient.getInstance().disconnect();
            }
            int levelIdx = id - numbers[37];
            GameScreen3.menuManager.idle = numbers[1] != 0;
            GameMidlet.serverAddress = GameMidlet.tags[levelIdx];
            GameMidlet.serverPort = GameMidlet.levels[levelIdx];
            GameMidlet.serverOption = GameMidlet.flags[levelIdx];
            // Both index and name are saved; restoreLevel matches by name first.
            RMS.saveInt(levelIndexKey, levelIdx);
            RMS.saveString(levelNameKey, GameMidlet.names[levelIdx]);
            GameScreen3.menuManager.selected = levelIdx;
            return;
        }

        switch (id) {
            case 1000:
                // A stored guest or empty-check name gets a confirmation first; otherwise the game
                // is reset and a login is sent with the name "-1" and defaultPassKey.
                if (isDemo() && !playerName.equals("")) {
                    GameScreen3.showTwoChoice(StringConstants.confirmMessage,
                            new MenuItem(StringConstants.accountOption, this, numbers[38], null),
                            new MenuItem(StringConstants.cancelLabel, GameScreen3.instance, numbers[39], null));
                } else {
                    resetGame();
                    PacketSender.getInstance().sendLogin("-1", defaultPassKey, RegisterScreen.loginExtra);
                }
                break;
            case 1001:
                // Confirmation only when a guest name is stored and nothing is pending; else the
                // login screen opens.
                if (isDemo() && !playerName.equals("") && pendingName.equals("")) {
                    GameScreen3.showTwoChoice(StringConstants.confirmMessage,
                            new MenuItem(StringConstants.proceedLabel, this, numbers[40], null),
                            new MenuItem(StringConstants.cancelLabel, GameScreen3.instance, numbers[39], null));
                } else {
                    GameScreen3.loginScreen.activate();
                }
                break;
            case 1002:
                LevelSelectScreen2 self = this;
                SyncVector items = new SyncVector();
                // Each server name becomes an item whose id is its index plus numbers[37],
                // followed by one newLabel item.
                for (int i = numbers[1]; i < GameMidlet.names.length; i++) {
                    items.addElement(new MenuItem(GameMidlet.names[i], self, i + numbers[37], null));
                }
                items.addElement(new MenuItem(newLabel, self, numbers[41], null));
                GameScreen3.menuManager.setItems(items);
                // Without pointer input, a stored index other than the numbers[0] sentinel is
                // mapped through GameMidlet.values to preselect an entry.
                if (RMS.loadInt(levelIndexKey) != numbers[0] && !GameScreen3.hasPointerEvents) {
                    GameScreen3.menuManager.selected = GameMidlet.values[RMS.loadInt(levelIndexKey)];
                }
                break;
            case 1003:
                // Pending credentials replace and are saved over the current ones before the login
                // uses them.
                resetGame();
                if (!pendingName.equals("")) {
                    playerName = pendingName;
                    playerPass = pendingPass;
                    pendingName = "";
                    pendingPass = "";
                    RMS.saveString(playerNameKey, playerName);
                    RMS.saveString(playerPassKey, playerPass);
                }
                PacketSender.getInstance().sendLogin(playerName, playerPass, RegisterScreen.loginExtra);
                break;
            case 2006:
                ItemEditorScreen.getInstance().show();
                break;
            case 2007:
                EntryListScreen.getInstance().refreshAfterSave();
                break;
            case 10001:
                resetGame();
                // Here the "-1" login is sent before any pending credentials are promoted and
                // saved.
                PacketSender.getInstance().sendLogin("-1", defaultPassKey, RegisterScreen.loginExtra);
                if (!pendingName.equals("")) {
                    playerName = pendingName;
                    playerPass = pendingPass;
                    pendingName = "";
                    pendingPass = "";
                    RMS.saveString(playerNameKey, playerName);
                    RMS.saveString(playerPassKey, playerPass);
                }
                break;
            case 10004:
                // Overlay is cleared before the login screen activates.
                GameScreen3.overlayScreen = null;
                GameScreen3.loginScreen.activate();
                break;
        }
    }

    private void resetGame() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // Status text is shown only when the socket is not connected, then the main menu is shown
        // either way.
        if (!SocketClient.getInstance().connected) {
            GameScreen3.showStatusText(numbers[4]);
        }
        GameScreen3.showMainMenu();
    }

    // ---- Private helpers ----

    private static String pad2(int val) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // Values below numbers[15] get a "0" prefix.
        if (val < numbers[15]) {
            return "0" + String.valueOf(val);
        }
        return String.valueOf(val);
    }

    /**
     * Last two bytes of the input are a big-endian checksum; each earlier byte is XORed with (i *
     * 13) & 0xFF and a key byte at (i * 7 + 3) & 0xF, then reduced by the key byte at i & 0xF, all
     * masked to 8 bits.
     */
    private static String decodeString12(byte[] data) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        int textLen = data.length - 2;
        byte[] decoded = new byte[textLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < textLen; i++) {
            decoded[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                    - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        // Rolling 16-bit checksum: decoded bytes {1, 2} give 1, then 1 * 31 + 2 = 33, which
        // matches trailing bytes 0x00, 0x21.
        int checksum = 0;
        for (int i = 0; i < textLen; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[textLen] & 0xFF) << 8) | (data[textLen + 1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 conversion yields "" instead of partial text.
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, textLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void selectLevel(int level) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // Applies one server entry: drops any live connection, stores the index, sets address,
        // port and option from the parallel GameMidlet arrays and reloads the string tables.
        if (SocketClient.getInstance().isConnected()) {
            SocketClient.getInstance().disconnect();
        }
        selectedLevel = level;
        RMS.saveInt(levelIndexKey, selectedLevel);
        GameMidlet.serverAddress = GameMidlet.tags[selectedLevel];
        GameMidlet.serverPort = GameMidlet.levels[selectedLevel];
        GameMidlet.serverOption = GameMidlet.flags[selectedLevel];
        StringConstants.loadTables(numbers[1]);
        // Selection sync is skipped when no menuManager exists.
        if (GameScreen3.menuManager != null) {
            GameScreen3.menuManager.selected = GameMidlet.values[selectedLevel];
        }
    }

    public static void setLevel(int level) {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // Also stores the entry's name so a later restoreLevel finds it by name.
        selectLevel(level);
        RMS.saveString(levelNameKey, GameMidlet.names[selectedLevel]);
    }

    public static void restoreLevel() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        String savedName = RMS.loadString(levelNameKey);
        // Starts at the numbers[0] sentinel; the check below treats a negative result as not
        // found.
        int levelIdx = numbers[0];
        if (savedName != null && !savedName.isEmpty()) {
            for (int i = numbers[1]; i < GameMidlet.names.length; i++) {
                // With duplicate names the first match wins.
                if (GameMidlet.names[i].equals(savedName)) {
                    levelIdx = i;
                    break;
                }
            }
        }
        // Falls back to the stored index, reset to numbers[1] when negative or above names.length
        // - numbers[2].
        if (levelIdx < 0) {
            selectedLevel = RMS.loadInt(levelIndexKey);
            if (selectedLevel < 0 || selectedLevel > GameMidlet.names.length - numbers[2]) {
                selectedLevel = numbers[1];
            }
            levelIdx = selectedLevel;
        }
        selectLevel(levelIdx);
    }

    // ---- Input handling ----

    @Override
    public final void handleInput() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }

        // Up/Down navigation
        if (GameScreen3.keyClaimed[numbers[3]] || GameScreen3.keyClaimed[numbers[6]]) {
            selectedIndex7 -= numbers[2];
            if (selectedIndex7 < 0) {
                selectedIndex7 = options.length - numbers[2];
            }
        } else if (GameScreen3.keyClaimed[numbers[29]] || GameScreen3.keyClaimed[numbers[5]]) {
            selectedIndex7 += numbers[2];
            if (selectedIndex7 > options.length - numbers[2]) {
                selectedIndex7 = numbers[1];
            }
        }

        // Touch/click input
        if (GameScreen3.pointerUp && GameScreen3.claimKeyAt(panelX + numbers[15], panelY + numbers[35],
                itemWidth3 - numbers[15], numbers[8])) {
            if (GameScreen3.pointerMoved) {
                // Row from the pointer's offset below the top divided by the row step numbers[26]:
                // with a step of 20, an offset of 45 gives row 2.
                selectedIndex7 = (GameScreen3.pointerY - (panelY + numbers[35])) / numbers[26];
            }
            // Same layout test as paint and onTick picks which row of menuItems is fired.
            if (playerName.equals("") && pendingName.equals("")) {
                if (selectedIndex7 >= 0 && selectedIndex7 < menuItems[numbers[1]].length) {
                    menuItems[numbers[1]][selectedIndex7].fireAction();
                }
            } else if (selectedIndex7 >= 0 && selectedIndex7 < menuItems[numbers[2]].length) {
                menuItems[numbers[2]][selectedIndex7].fireAction();
            }
        }

        // Select key
        if (GameScreen3.keyClaimed[numbers[4]] && selectedItem != null) {
            // Key is cleared after firing so one press acts once.
            selectedItem.fireAction();
            GameScreen3.keyClaimed[numbers[4]] = numbers[1] != 0;
        }

        super.handleInput();
        // Held keys are cleared after the base class has seen them.
        GameScreen3.clearKeyHeld();
    }

    // ---- Static initialization ----

    private static void initNumbers() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        String packed = numbersText;
        // Four chars per int, big-endian; leftover chars past a multiple of four are ignored.
        // Chars 0, 0, 1, 0 give 256.
        int count = packed.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opFlag != opFlag) {
            int flag = opFlag;
        }
        // Each field is decoded through decodeString12; numbersText must be set here because
        // initNumbers reads it right after.
        levelNameKey = decodeString12(new byte[]{
                (byte) 0xa6, (byte) 0xc7, (byte) 0xa5, (byte) 0x6a, (byte) 0x32, (byte) 0x00,
                (byte) 0xaa, (byte) 0x50, (byte) 0xbf, (byte) 0x68, (byte) 0xc4, (byte) 0x6e
        });
        levelIndexKey = decodeString12(new byte[]{
                (byte) 0xac, (byte) 0xcc, (byte) 0x93, (byte) 0x49, (byte) 0x32, (byte) 0x00,
                (byte) 0x82, (byte) 0x5c, (byte) 0xa4, (byte) 0x10, (byte) 0x02
        });
        counterKey = decodeString12(new byte[]{});
        backLabel = decodeString12(new byte[]{});
        menuLabel = decodeString12(new byte[]{});
        codeKey = decodeString12(new byte[]{});
        guestPrefix = decodeString12(new byte[]{
                (byte) 0xa1, (byte) 0xcf, (byte) 0xa7, (byte) 0x6b, (byte) 0x20, (byte) 0x00,
                (byte) 0xd9, (byte) 0x1d
        });
        timeZoneId = decodeString12(new byte[]{});
        clockPrefix = decodeString12(new byte[]{});
        timePrefix = decodeString12(new byte[]{});
        defaultPassKey = decodeString12(new byte[]{
                (byte) 0xe4, (byte) 0x88, (byte) 0xe2, (byte) 0x28, (byte) 0xe2, (byte) 0x00, (byte) 0x33
        });
        newLabel = decodeString12(new byte[]{});
        playerNameKey = decodeString12(new byte[]{});
        playerPassKey = decodeString12(new byte[]{});
        numbersText = decodeString12(new byte[]{});
    }
}
