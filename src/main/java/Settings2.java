import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import java.util.Vector;

final class Settings2 implements CommandListener, ItemCallback {
    static Task head;
    static int changeCount;
    static Task current;
    static Object pending;
    static Object connection;
    static final Settings2 controller = new Settings2();
    static boolean blocked;
    static boolean inputMode;
    static boolean offlineMode;

    static long frameDelay = 50L;
    static long frameTime;

    static int messageTimer;
    private static String lastMessage = "";

    static int spawnX, spawnY;
    static boolean scheduleEnabled, scheduleActive, useExclusions;
    static int[] scheduleTimes = new int[0];
    static int[] lastFiredDays = new int[0];
    private static int[] armedDays = new int[0];
    static Object scheduleData;
    static Object exclusions;

    static int firstSetting, secondSetting, thirdSetting, fourthSetting, fifthSetting, settingsMode;
    static int pages, width, height;
    static int firstValue, secondValue;
    static boolean toggleEnabled;
    static boolean toggleValue;
    static int[] savedValues;
    static boolean optionEnabled;
    static boolean dItem0Selected;
    static boolean useDefaultMode;
    static int sourceType;
    static String entry;
    static SyncVector entryList = new SyncVector();
    static short[] itemSlots = new short[0];
    static short[] unitSlots = new short[0];
    static boolean pendingFlag;

    static boolean autoActive;
    static int level;
    static long elapsedTime, accumulatedTime, startTime;

    static int profileId;
    static int huntRadius = -1;
    static int huntCenterX, huntCenterY;
    static boolean paused, useTypeFilter;
    static int[] targetTypes = new int[0];
    static boolean useLinks;
    static SyncVector[] rowLinks;
    static boolean effectsDisabled;
    static boolean widthOverridden, heightOverridden;
    static int overrideWidth, overrideHeight;

    static int[] defaultIds = new int[0];
    static int defaultValue;
    static boolean hasQueued;
    static int imageMode;
    static boolean simpleMode;

    private static boolean initialized;
    private static boolean idle = true;
    private static long lastInputTime;
    private static volatile Item2 usedItem;

    private static final String[] menuLabels = {
        "Auto mode on/off",
        "Values 1-5",
        "Pages and size",
        "Event settings",
        "HP thresholds",
        "Two values",
        "Server options",
        "Hotbar preset",
        "Choices",
        "Saved spot and mode",
        "Options",
        "Value list",
        "Effect choice",
        "Names for tasks",
        "Switch map (saved)",
        "Hunt exclusions",
        "Allowed names",
        "Denied names",
        "Name list",
        "Party support",
        "Hunt at saved spot",
        "Hunt at saved spot, flee",
        "Walk to saved spot",
        "Sell items of a kind...",
        "Buy and use item",
        "Event entry",
        "Event hunt with skill no....",
        "Gather, hold spot",
        "Gather ground items",
        "Repeat quests, radius...",
        "Use item by id...",
        "Finish kill quest, HP potion threshold...",
        "Anti-idle here",
        "Travel to map...",
        "Travel to map index...",
        "Take ground object",
        "Fight here",
        "Receive trades",
        "Deliver item ids to name...",
        "Receive trades, deposit ids...",
        "Step autopilot",
        "Stop step autopilot",
        "Use selected item repeatedly",
        "Repeat action...",
        "Send items of selected kind",
        "Import names on/off",
        "Stop all tasks",
        "Save automation state",
        "Schedule times",
        "Debug log on/off",
        "Import list",
        "Level-up item 1 on/off",
        "Level-up item 2 on/off",
        "Only allowed names ask on/off",
        "Saved values",
        "Save this map for switching"
    };
    private static final int FIRST_RUN_ENTRY = 19;
    private static final int SCHEDULE_ENTRY = 48;
    private static final String SCHEDULE_KEY = "schedule";
    private static final int DEBUG_ENTRY = 49;
    private static final int IMPORT_LIST_ENTRY = 50;
    private static final int LEVEL_ITEM_ENTRY = 51;
    private static final int LEVEL_ITEM2_ENTRY = 52;
    private static final int ALLOWED_ONLY_ENTRY = 53;
    private static final int SAVED_VALUES_ENTRY = ALLOWED_ONLY_ENTRY + 1;
    private static final int SAVE_MAP_ENTRY = ALLOWED_ONLY_ENTRY + 2;
    private static final int DELIVER_ENTRY = 38;
    private static final int DEPOSIT_ENTRY = 39;
    private static final String[] flagLabels = {
        "Auto-resume after link loss",
        "Go back to the task's spot, flee when hit",
        "Attack flag: auto",
        "Attack flag: invincible",
        "Attack flag: no effects",
        "Use MP potions",
        "Use HP potions",
        "Allow auto mode"
    };

    private static List menu;
    private static TextBox numberBox;
    private static TextBox scheduleBox;
    private static TextBox importBox;
    private static TextBox idsBox;
    private static Form valuesForm;
    private static ChoiceGroup flagGroup;
    private static TextField mpField, codesField;
    private static int numberEntry;
    private static Command backCommand;
    private static Command okCommand;

    private Settings2() {
    }

    static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            Settings.load();
        } catch (Throwable e) {
        }
        try {
            SettingsPersistence.loadState();
        } catch (Throwable e) {
        }
        try {
            SessionLogger.loadState();
        } catch (Throwable e) {
        }
        try {
            GameSettings.loadSettings();
        } catch (Throwable e) {
        }
        try {
            SettingsForm4.loadSettings();
        } catch (Throwable e) {
        }
        try {
            SettingsForm5.loadSettings();
        } catch (Throwable e) {
        }
        try {
            SettingsForm9.loadSettings();
        } catch (Throwable e) {
        }
        try {
            SettingsForm10.loadSettings();
        } catch (Throwable e) {
        }
        try {
            SettingsForm8.load();
            SettingsForm8.applyAll();
        } catch (Throwable e) {
        }
        try {
            SettingsForm7.loadValues();
        } catch (Throwable e) {
        }
        try {
            OptionsForm.loadSettings();
        } catch (Throwable e) {
        }
        try {
            SettingsForm.loadSettings();
        } catch (Throwable e) {
        }
        try {
            SettingsForm2.loadSettings();
        } catch (Throwable e) {
        }
        try {
            IntArrayOptionsForm.loadSettings();
        } catch (Throwable e) {
        }
        try {
            setSchedule(RMS.loadString(SCHEDULE_KEY));
        } catch (Throwable e) {
        }
    }

    static void saveAll() {
        Settings.save();
        SettingsPersistence.saveState();
        SessionLogger.saveState();
        SettingsForm7.persistSettings();
    }

    static void enqueue(Task task) {
        task.parent = head;
        NodeChain.pushIfAbsent(task);
        BackgroundTaskGate.startWorker();
    }

    private static void startTask(Task task) {
        task.prepare();
        task.next = null;
        current = task;
        NodeChain.setHead(task);
        runChain();
        showMessage(String.valueOf(task));
    }

    static void runChain() {
        connection = new Connection();
        if (!autoActive) {
            autoActive = true;
            accumulatedTime = 0L;
            elapsedTime = 0L;
            startTime = System.currentTimeMillis();
        }
        BackgroundTaskGate.startWorker();
    }

    static void stopAll() {
        NodeChain.clearHead();
        current = null;
        if (autoActive) {
            accumulatedTime = elapsedTime;
            autoActive = false;
        }
        ScriptRunner.stop();
        usedItem = null;
        App.maxRepeats = -1;
        BackgroundTaskGate.deactivate();
        stopMoving();
    }

    static void stopMoving() {
        Actor self = Actor.getInstance2();
        if ((self.restX != 0 || self.restY != 0) && (self.restX != self.posX || self.restY != self.posY)) {
            Actor.tryMoveTo(self.posX, self.posY);
        }
    }

    static void reset() {
        stopMoving();
        idle = true;
    }

    static void resetDistance() {
        huntCenterX = Actor.getInstance2().posX;
        huntCenterY = Actor.getInstance2().posY;
    }

    private static void setHuntArea(int radius) {
        huntRadius = radius > 0 ? radius : -1;
        resetDistance();
        useTypeFilter = radius > 0 && Actor.selected instanceof Actor3;
        targetTypes = useTypeFilter ? new int[] { ((Actor3) Actor.selected).typeId } : new int[0];
    }

    static void resetCooldowns() {
        Item2[] slots = Actor.getInstance2().slots;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                slots[i].lastUsedTime = 0L;
                slots[i].resetDueTime();
            }
        }
    }

    static void resetPositions() {
        spawnX = Actor.getInstance2().posX;
        spawnY = Actor.getInstance2().posY;
        resetDistance();
    }

    static void setIdle(boolean value) {
        idle = value;
        if (!value) {
            lastInputTime = System.currentTimeMillis();
        }
    }

    static boolean isBusy() {
        return !idle && System.currentTimeMillis() - lastInputTime < 3000L;
    }

    static boolean request(int kind, int mapId) {
        synchronized (Settings2.class) {
            Task task = current;
            if (task == null || task == head) {
                return false;
            }
            task.targetMapId = mapId;
            NodeChain.setHead(task);
            return true;
        }
    }

    static void log(String text) {
        SessionLogger.logLine(text);
    }

    static void recordFrameTime(long time) {
        frameTime = time;
    }

    static void showMessage(String text) {
        if (text == null) {
            return;
        }
        lastMessage = text;
        if (messageTimer > 0) {
            NoticeBanner.display(text, null, messageTimer);
        } else {
            NoticeBanner.show(text);
        }
    }

    static void clearNotice() {
        NoticeBanner.hide();
    }

    static void showAlert(String text) {
        GameScreen3.showNotice(text);
    }

    static void sendReminder(String command) {
        PacketSender.getInstance().sendChatText(command);
    }

    static void onGroupMessage(String from, String text) {
        log(from + ": " + text);
    }

    static void onPrivateMessage(String from, String text) {
        log(from + " > " + text);
    }

    static Item2 findItem(int itemId) {
        Item2[] slots = Actor.getInstance2().slots;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].template != null && slots[i].template.itemId == itemId) {
                return slots[i];
            }
        }
        return null;
    }

    static boolean hasItem(int itemId) {
        return findItem(itemId) != null;
    }

    static int freeSlotCount() {
        Item2[] slots = Actor.getInstance2().slots;
        int n = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                n++;
            }
        }
        return n;
    }

    static int getBalance() {
        return Actor.getInstance2().gold;
    }

    static int pendingCount() {
        Item2 item = usedItem;
        if (item == null) {
            return 0;
        }
        Item2[] slots = Actor.getInstance2().slots;
        int n = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].template == item.template) {
                n += slots[i].amount > 0 ? slots[i].amount : 1;
            }
        }
        return n;
    }

    static int selectionCount() {
        return Combat.targets.size() + Combat.extraTargets.size();
    }

    static int menuSize() {
        ItemListView view = GameScreen3.menuManager;
        for (int i = 0; i < 30 && !view.idle; i++) {
            SessionLogger.sleepQuietly(100L);
        }
        return view.idle ? view.itemCount() : 0;
    }

    private static boolean isOwnName(String name) {
        if (name == null) {
            return false;
        }
        if (name.equals(entry)) {
            return true;
        }
        return entryList.contains(name);
    }

    static boolean isExcluded(String name) {
        return isOwnName(name);
    }

    static boolean isCommand(String name) {
        return isOwnName(name);
    }

    static boolean isWatched(String name) {
        return isOwnName(name);
    }

    static boolean isLocked() {
        Displayable d = Display.getDisplay(GameMidlet.instance).getCurrent();
        return d != null && d != GameCanvas.instance;
    }

    boolean isReady() {
        return autoActive && head != null;
    }

    static int[] createDayArray(int[] times) {
        int fired = -1;
        int day = -1;
        for (int j = 0; j < scheduleTimes.length && j < lastFiredDays.length && j < armedDays.length; j++) {
            if (lastFiredDays[j] != armedDays[j]) {
                fired = scheduleTimes[j];
                day = lastFiredDays[j];
            }
        }
        int[] days = new int[times.length];
        for (int i = 0; i < days.length; i++) {
            days[i] = times[i] <= fired ? day : -1;
            for (int j = 0; days[i] < 0 && j < scheduleTimes.length && j < lastFiredDays.length; j++) {
                if (scheduleTimes[j] == times[i]) {
                    days[i] = lastFiredDays[j];
                }
            }
        }
        armedDays = new int[days.length];
        System.arraycopy(days, 0, armedDays, 0, days.length);
        return days;
    }

    static boolean containsTime(Object list, int minute) {
        if (!(list instanceof int[])) {
            return false;
        }
        int[] times = (int[]) list;
        for (int i = 0; i < times.length; i++) {
            if (times[i] == minute) {
                return true;
            }
        }
        return false;
    }

    static void setSchedule(String text) {
        Vector times = new Vector();
        String rest = text == null ? "" : text.trim();
        while (rest.length() > 0) {
            int end = rest.indexOf(' ');
            String time = end < 0 ? rest : rest.substring(0, end);
            rest = end < 0 ? "" : rest.substring(end + 1).trim();
            int colon = time.indexOf(':');
            int minute = Integer.parseInt(time.substring(0, colon)) * 60 + Integer.parseInt(time.substring(colon + 1));
            int at = 0;
            while (at < times.size() && ((Integer) times.elementAt(at)).intValue() > minute) {
                at++;
            }
            times.insertElementAt(new Integer(minute), at);
        }
        int[] minutes = new int[times.size()];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = ((Integer) times.elementAt(i)).intValue();
        }
        lastFiredDays = createDayArray(minutes);
        scheduleTimes = minutes;
        scheduleActive = false;
        scheduleEnabled = minutes.length > 0;
        scheduleData = scheduleEnabled ? text.trim() : null;
    }

    static String statusText() {
        Task task = head;
        if (task == null) {
            return lastMessage;
        }
        long seconds = elapsedTime / 1000L;
        return task + " " + seconds / 60L + ":" + (seconds % 60L < 10L ? "0" : "") + seconds % 60L;
    }

    static void applyModeOne() {
        AutoWalk task = new AutoWalk();
        task.configure();
        startTask(task);
    }

    static void applyModeThree() {
        if (optionEnabled) {
            AutoWalker task = new AutoWalker();
            task.resetState();
            startTask(task);
        } else {
            AutoAttack2 task = new AutoAttack2();
            task.loadState();
            startTask(task);
        }
    }

    static void showMenu() {
        if (menu == null) {
            backCommand = new Command("Back", Command.BACK, 1);
            okCommand = new Command("OK", Command.OK, 1);
            menu = new List("Automation", List.IMPLICIT, menuLabels, null);
            menu.addCommand(backCommand);
            menu.setCommandListener(controller);
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(menu);
    }

    static void show(String key) {
        showMenu();
        for (int i = 0; i < menuLabels.length; i++) {
            if (menuLabels[i].equals(key)) {
                menu.setSelectedIndex(i, true);
            }
        }
    }

    static void open(String name) {
        showMessage(name);
        show(name);
    }

    public void commandAction(Command c, Displayable d) {
        Display display = Display.getDisplay(GameMidlet.instance);
        if (d == numberBox) {
            if (c == okCommand) {
                try {
                    runLater(numberEntry, Integer.valueOf(Integer.parseInt(numberBox.getString().trim())));
                } catch (NumberFormatException e) {
                    showMessage(numberBox.getTitle());
                }
                display.setCurrent(GameCanvas.instance);
            } else {
                display.setCurrent(menu);
            }
            return;
        }
        if (d == idsBox) {
            if (c == okCommand) {
                if (numberEntry == DELIVER_ENTRY) {
                    Settings.serverPath = idsBox.getString().trim();
                } else {
                    Settings.serverIds = idsBox.getString().trim();
                    Settings.debugMode = true;
                }
                Settings.save();
                runLater(numberEntry, null);
                display.setCurrent(GameCanvas.instance);
            } else {
                display.setCurrent(menu);
            }
            return;
        }
        if (d == valuesForm) {
            if (c == okCommand) {
                saveValues();
            }
            display.setCurrent(menu);
            return;
        }
        if (d == scheduleBox) {
            if (c == okCommand) {
                try {
                    setSchedule(scheduleBox.getString());
                    RMS.saveString(SCHEDULE_KEY, scheduleBox.getString().trim());
                } catch (RuntimeException e) {
                    showMessage(scheduleBox.getTitle());
                }
            }
            display.setCurrent(menu);
            return;
        }
        if (d == importBox) {
            if (c == okCommand) {
                saveImportList(importBox.getString());
            }
            display.setCurrent(menu);
            return;
        }
        if (c == backCommand) {
            display.setCurrent(GameCanvas.instance);
            return;
        }
        int index = menu.getSelectedIndex();
        if (index < 0) {
            return;
        }
        if (index == DEBUG_ENTRY) {
            SessionLogger.debugEnabled = !SessionLogger.debugEnabled;
            showMessage(menuLabels[index] + ": " + SessionLogger.debugEnabled);
        } else if (index == ALLOWED_ONLY_ENTRY) {
            inputMode = !inputMode;
            showMessage(menuLabels[index] + ": " + inputMode);
        } else if (index == LEVEL_ITEM_ENTRY || index == LEVEL_ITEM2_ENTRY) {
            boolean on;
            if (index == LEVEL_ITEM_ENTRY) {
                on = SettingsPersistence.vibrateOn = !SettingsPersistence.vibrateOn;
            } else {
                on = SettingsPersistence.flagD = !SettingsPersistence.flagD;
            }
            SettingsPersistence.saveState();
            showMessage(menuLabels[index] + ": " + on);
        } else if (index == IMPORT_LIST_ENTRY) {
            String text = importListText();
            importBox = ask(new TextBox(menuLabels[index], text, Math.max(1000, text.length()), TextField.ANY));
        } else if (index == SCHEDULE_ENTRY) {
            scheduleBox = ask(new TextBox(menuLabels[index], scheduleData == null ? "" : (String) scheduleData, 64, TextField.ANY));
        } else if (index == SAVED_VALUES_ENTRY) {
            showValues();
        } else if (index == SAVE_MAP_ENTRY) {
            GameSettings.setCursor(Player.mapId, Player.zoneId);
            showMessage(menuLabels[index] + ": " + GameSettings.applySettings(Player.mapId, new int[] { Player.zoneId }, GameSettings.autoMode));
        } else if (index < FIRST_RUN_ENTRY) {
            openForm(index);
        } else if (index == DELIVER_ENTRY || index == DEPOSIT_ENTRY) {
            numberEntry = index;
            idsBox = ask(new TextBox(menuLabels[index], index == DELIVER_ENTRY ? Settings.serverPath : Settings.serverIds, 200, TextField.ANY));
        } else if (menuLabels[index].endsWith("...")) {
            numberEntry = index;
            numberBox = ask(new TextBox(menuLabels[index], "", 6, TextField.NUMERIC));
        } else {
            runLater(index, null);
            display.setCurrent(GameCanvas.instance);
        }
    }

    private static String importListText() {
        SyncVector lines = Prefs.list();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            String name = line.substring(line.indexOf(". ") + 2);
            text.append(name).append(':').append(Prefs.getInt(name)).append('\n');
        }
        return text.toString();
    }

    private static void saveImportList(String text) {
        SyncVector old = Prefs.list();
        Vector names = new Vector();
        String rest = text;
        while (rest.length() > 0) {
            int end = rest.indexOf('\n');
            String line = (end < 0 ? rest : rest.substring(0, end)).trim();
            rest = end < 0 ? "" : rest.substring(end + 1);
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            try {
                String name = line.substring(0, colon).trim();
                Prefs.put(name, Integer.parseInt(line.substring(colon + 1).trim()));
                names.addElement(name);
            } catch (NumberFormatException e) {
                showMessage(menuLabels[IMPORT_LIST_ENTRY] + ": " + line);
            }
        }
        for (int i = 0; i < old.size(); i++) {
            String line = (String) old.elementAt(i);
            String name = line.substring(line.indexOf(". ") + 2);
            if (!names.contains(name)) {
                Prefs.remove(name);
            }
        }
    }

    private static TextBox ask(TextBox box) {
        box.addCommand(okCommand);
        box.addCommand(backCommand);
        box.setCommandListener(controller);
        Display.getDisplay(GameMidlet.instance).setCurrent(box);
        return box;
    }

    private static void showValues() {
        valuesForm = new Form(menuLabels[SAVED_VALUES_ENTRY]);
        flagGroup = new ChoiceGroup("Options", Choice.MULTIPLE, flagLabels, null);
        flagGroup.setSelectedFlags(new boolean[] { Actor.autoResume, Actor.debugEnabled, Actor.autoMode, Actor.invincible, Actor.disableFx,
                Actor.enableAuto, Actor.useSpecial, Actor.allowAuto });
        valuesForm.append(flagGroup);
        mpField = new TextField("MP potion threshold", String.valueOf(Actor.levelSize), 6, TextField.NUMERIC);
        valuesForm.append(mpField);
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < itemSlots.length; i++) {
            if (itemSlots[i] >= 0) {
                ids.append(ids.length() > 0 ? "," : "").append(itemSlots[i]);
            }
        }
        codesField = new TextField("Item ids to use when the bag is full", ids.toString(), 200, TextField.ANY);
        valuesForm.append(codesField);
        valuesForm.addCommand(okCommand);
        valuesForm.addCommand(backCommand);
        valuesForm.setCommandListener(controller);
        Display.getDisplay(GameMidlet.instance).setCurrent(valuesForm);
    }

    private static void saveValues() {
        boolean[] flags = new boolean[flagLabels.length];
        flagGroup.getSelectedFlags(flags);
        Actor.autoResume = flags[0];
        Actor.debugEnabled = flags[1];
        Actor.autoMode = flags[2];
        Actor.invincible = flags[3];
        Actor.disableFx = flags[4];
        Actor.enableAuto = flags[5];
        Actor.useSpecial = flags[6];
        Actor.allowAuto = flags[7];
        try {
            Actor.levelSize = Integer.parseInt(mpField.getString().trim());
        } catch (NumberFormatException e) {
            showMessage(menuLabels[SAVED_VALUES_ENTRY] + ": " + e.getMessage());
        }
        int[] ids = Settings.parseIntList(codesField.getString());
        itemSlots = new short[ids.length];
        for (int i = 0; i < ids.length; i++) {
            itemSlots[i] = (short) ids[i];
        }
        SessionLogger.saveState();
    }

    private static void runLater(int index, Object value) {
        ThreadLauncher.startTask(menuLabels[index], menuLabels[index], null, new MenuItem(menuLabels[index], controller, index + 1, value));
    }

    public void onItemChanged(int code, Object data) {
        int value = data instanceof Integer ? ((Integer) data).intValue() : 0;
        try {
            runEntry(code - 1, value);
        } catch (RuntimeException e) {
            showMessage(menuLabels[code - 1] + ": " + e);
        }
    }

    private static void openForm(int index) {
        Display display = Display.getDisplay(GameMidlet.instance);
        switch (index) {
        case 0:
            display.setCurrent(new StartForm());
            break;
        case 1:
            display.setCurrent(new SettingsForm());
            break;
        case 2:
            display.setCurrent(new SettingsForm2());
            break;
        case 3:
            if (SettingsForm4.getInstance() == null) {
                SettingsForm4.loadSettings();
            }
            display.setCurrent(SettingsForm4.getInstance());
            break;
        case 4:
            display.setCurrent(new SettingsForm5());
            break;
        case 5:
            new SettingsForm6().show();
            break;
        case 6:
            new SettingsForm7().show();
            break;
        case 7:
            SettingsForm8.applyAll();
            display.setCurrent(SettingsForm8.getInstance());
            break;
        case 8:
            display.setCurrent(new SettingsForm9());
            break;
        case 9:
            display.setCurrent(new SettingsForm10());
            break;
        case 10:
            display.setCurrent(OptionsForm.getInstance());
            break;
        case 11:
            display.setCurrent(new IntArrayOptionsForm());
            break;
        case 12:
            display.setCurrent(ChoiceSettingsForm.getInstance());
            break;
        case 13:
            SourceForm.show();
            break;
        case 14:
            GameSettings.openMenu();
            if (head instanceof TrackSwitcher) {
                runChain();
            }
            display.setCurrent(GameCanvas.instance);
            break;
        case 15:
            RmsItemListScreen.getInstance().showItems();
            break;
        case 16:
            RecordItemListScreen.getInstance().showItems();
            break;
        case 17:
            TextFilter.getInstance().showMenu();
            break;
        case 18:
            EntryListScreen2.getInstance().refreshList();
            break;
        }
    }

    private static void runEntry(int index, int value) {
        Actor self = Actor.getInstance2();
        switch (index) {
        case 19: {
            if (head instanceof AutoAttack) {
                NodeChain.removeMarker();
                break;
            }
            AutoAttack task = new AutoAttack();
            task.start(SettingsForm10.depth, SettingsForm10.width, true, true, useDefaultMode ? 0 : 1, entry);
            startTask(task);
            break;
        }
        case 20: {
            AutoAttack2 task = new AutoAttack2();
            task.loadState();
            startTask(task);
            break;
        }
        case 21: {
            AutoWalker.pendingTask = head;
            AutoWalker task = new AutoWalker();
            task.resetState();
            startTask(task);
            break;
        }
        case 22:
            applyModeOne();
            break;
        case 23:
            startTask(new AutoUse(value));
            break;
        case 24: {
            BattleState task = new BattleState();
            task.reset();
            startTask(task);
            break;
        }
        case 25: {
            CombatTask task = new CombatTask();
            task.reset();
            startTask(task);
            break;
        }
        case 26: {
            Task.activeDrawer = value > 0 && value <= self.drawers.size() ? (TimedDrawer) self.drawers.elementAt(value - 1) : null;
            HuntTask task = new HuntTask();
            task.reset();
            startTask(task);
            break;
        }
        case 27: {
            CooldownTask task = new CooldownTask();
            task.run();
            startTask(task);
            break;
        }
        case 28: {
            WaypointWalker task = new WaypointWalker();
            task.run();
            startTask(task);
            break;
        }
        case 29: {
            setHuntArea(value);
            CycleTask task = new CycleTask();
            task.reset();
            startTask(task);
            break;
        }
        case 30: {
            Actor.targetX = self.posX;
            Actor.targetY = self.posY;
            Actor.targetRange = -1;
            for (int i = 0; i < Game.mapObjects.size(); i++) {
                MapObject o = (MapObject) Game.mapObjects.elementAt(i);
                int d = FixedTrig.distance(self.posX, self.posY, o.posX, o.posY);
                if (!o.removed && (Actor.targetRange < 0 || d < Actor.targetRange)) {
                    Actor.targetRange = d;
                    EntityAgent.targetType = o.typeId;
                }
            }
            EntityAgent task = new EntityAgent();
            task.setup(value, 0);
            startTask(task);
            break;
        }
        case 31: {
            Actor.levelScale = value;
            setHuntArea(0);
            FollowTask task = new FollowTask();
            task.moveToTarget();
            startTask(task);
            break;
        }
        case 32: {
            KeepAlive task = new KeepAlive();
            task.reset();
            task.targetMapId = Player.mapId;
            task.targetZoneId = Player.zoneId;
            task.targetX = spawnX = self.posX;
            task.targetY = spawnY = self.posY;
            startTask(task);
            break;
        }
        case 33: {
            LevelItem task = new LevelItem();
            task.setLevel(value);
            startTask(task);
            break;
        }
        case 34: {
            OptionItem task = new OptionItem();
            task.setIndex(value);
            startTask(task);
            break;
        }
        case 35: {
            RegionHelper.selectNearestStation();
            RegionHelper task = new RegionHelper();
            task.reset();
            startTask(task);
            break;
        }
        case 36: {
            StepTask task = new StepTask();
            task.captureState();
            startTask(task);
            break;
        }
        case 37: {
            SyncTask task = new SyncTask();
            task.reset();
            startTask(task);
            break;
        }
        case 38:
            Settings.currentScreen = head;
            startTask(new TravelTask(Player.mapId, Player.zoneId, entry, Settings.dataIdList()));
            break;
        case 39:
            startTask(new WaitTask(Player.mapId, Player.zoneId));
            break;
        case 40:
            new ModeHandler();
            break;
        case 41:
            ScriptRunner.stop();
            break;
        case 42:
            SettingsForm8.applyAll();
            if (self.selectedItem == null) {
                showMessage(menuLabels[index]);
                break;
            }
            usedItem = self.selectedItem;
            new Thread(new RefreshThread(usedItem)).start();
            break;
        case 43:
            App.maxRepeats = Integer.MAX_VALUE;
            new Thread(new Ticker(value)).start();
            break;
        case 44:
            SettingsForm8.applyAll();
            if (self.selectedItem == null) {
                showMessage(menuLabels[index]);
                break;
            }
            new Thread(new SquadDispatcher(self.selectedItem)).start();
            break;
        case 45:
            if (App.importRunning) {
                App.importRunning = false;
            } else {
                App.importRunning = true;
                new Thread(new LineImporter()).start();
            }
            break;
        case 46:
            stopAll();
            break;
        case 47:
            saveAll();
            break;
        }
    }
}
