/*
 * Keeps a stored list of accounts, each holding a name, a password and a category, and shows it on
 * LCDUI forms. show loads the entries from RMS under accountsKey into listSource, builds the list
 * form and displays it. commandAction sends commands from the list form to handleListCommand and
 * commands from the edit form to handleEditCommand. Saving an edit updates listSource, writes
 * every entry back with saveEntries and then calls show again. Set-current copies the chosen entry
 * into LevelSelectScreen2 and RMS, returns to the game canvas and starts a login.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ItemEditorScreen implements CommandListener {
    /**
     * Labels, titles and RMS keys are filled once by initStrings in the static initializer; any of
     * them is left as the empty string when its checksum does not match.
     */
    private static String addLabel;
    private static String editLabel;
    private static String deleteLabel;
    private static String setCurrentLabel;
    private static String backLabel;
    private static String saveLabel;
    private static String cancelLabel;
    private static String nameKey;
    private static String passwordKey;

    private static String editTitle;
    private static String numberData;

    /**
     * Constant table built by initNumbers, which holds command types and priorities, entry slot
     * indices and text field sizes; the constructor and every method index into it.
     */
    private static int[] numbers;
    private static int guard;

    private static String newTitle;
    private static String listTitle;
    private static String itemSeparator;
    private static String lastCategoryKey;

    private static String nameLabel;
    private static String passwordLabel;
    private static String defaultCategory;
    private static String categoryLabel;
    private static String accountsKey;

    /**
     * Single shared screen, created lazily by getInstance.
     */
    private static ItemEditorScreen instance;
    private TextField nameField;
    private TextField passwordField;
    private ChoiceGroup categoryChoice;
    private final Command addCommand;
    private final Command editCommand;
    private final Command deleteCommand;
    private final Command setCurrentCommand;
    private final Command backCommand;
    private final Command saveCommand;
    private final Command cancelCommand;

    /**
     * commandAction tells list commands from edit commands by comparing the source Displayable
     * with these two forms, so each rebuild must replace the matching field.
     */
    private Form currentForm;
    private Form editForm;
    /**
     * Screen to return to after a delete, a cancel or a save with an empty name; buildList always
     * points it at the list form it has just built.
     */
    private Displayable lastScreen;
    /**
     * In-memory accounts; each element is a String[] with name, password and category slots at
     * numbers[6], numbers[1] and numbers[2], and loadEntries rebuilds it from RMS.
     */
    private SyncVector listSource = new SyncVector();
    /**
     * Selected list row; buildList resets it to the first slot when it is out of range, and it
     * starts at numbers[0], which needs the static initializer to have run first.
     */
    private int currentSelectionIndex = numbers[0];
    /**
     * Row being edited; a negative value makes handleEditCommand append a new entry instead of
     * replacing one.
     */
    private int currentIndex;
    private ChoiceGroup listChoice;

    static {
        initStrings();
        initNumbers();
    }

    private ItemEditorScreen() {
        // Each Command takes its type and priority from the constant table, so numbers must
        // already be filled when the instance is created.
        this.addCommand = new Command(addLabel, numbers[1], numbers[1]);
        this.editCommand = new Command(editLabel, numbers[1], numbers[2]);
        this.deleteCommand = new Command(deleteLabel, numbers[1], numbers[3]);
        this.setCurrentCommand = new Command(setCurrentLabel, numbers[1], numbers[4]);
        this.backCommand = new Command(backLabel, numbers[3], numbers[5]);
        this.saveCommand = new Command(saveLabel, numbers[4], numbers[1]);
        this.cancelCommand = new Command(cancelLabel, numbers[3], numbers[2]);
        this.currentIndex = numbers[0];
    }

    public void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            return;
        }
        if (displayable == this.currentForm) {
            handleListCommand(command);
            return;
        }
        if (displayable == this.editForm) {
            handleEditCommand(command);
        }
    }

    // 解码字符串；末尾两个字节为校验和，不符时返回空串
    private static String decode(byte[] data) {
        if (guard != guard) {
            return null;
        }
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[]{};
        // Each output byte is the input XORed with (i*13)&255 and with one key byte chosen by
        // index, minus a second key byte; the hash that follows is a rolling (hash*31 + byte) mod
        // 65536, compared with the two trailing bytes read big-endian.
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255));
        }
        int hash = 0;
        for (int i2 = 0; i2 < length; i2++) {
            hash = ((hash * 31) + (out[i2] & 255)) & 65535;
        }
        if (hash != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills the fields from listSource when index is a valid row. Otherwise the fields start empty
     * and the category comes from the value stored under lastCategoryKey, falling back to the
     * first GameMidlet name.
     */
    private void showEditForm(int index) {
        if (guard != guard) {
            return;
        }
        this.currentIndex = index;
        String name = "";
        String password = "";
        String category;
        if (index >= 0 && index < this.listSource.size()) {
            String[] entry = (String[]) this.listSource.elementAt(index);
            name = entry[numbers[6]];
            password = entry[numbers[1]];
            category = entry[numbers[2]];
        } else {
            category = RMS.loadString(lastCategoryKey);
            if (category == null || category.length() <= 0) {
                if (GameMidlet.names == null || GameMidlet.names.length <= 0) {
                    category = "";
                } else {
                    category = GameMidlet.names[numbers[6]];
                }
            }
        }
        String title;
        // The title depends only on the sign of index, so a non-negative index that is out of
        // range gets the edit title but empty fields.
        if (index < 0) {
            title = newTitle;
        } else {
            title = editTitle;
        }
        this.editForm = new Form(title);
        this.nameField = new TextField(nameLabel, name, numbers[7], numbers[6]);
        this.editForm.append(this.nameField);
        this.passwordField = new TextField(passwordLabel, password, numbers[7], numbers[6]);
        this.editForm.append(this.passwordField);
        String[] categories;
        // With no GameMidlet names the choice offers only defaultCategory; handleEditCommand also
        // maps any selection back to defaultCategory in that case.
        if (GameMidlet.names == null || GameMidlet.names.length <= 0) {
            categories = new String[numbers[1]];
            categories[numbers[6]] = defaultCategory;
        } else {
            categories = GameMidlet.names;
        }
        // When no category matches, the choice stays on the first slot.
        int selected = numbers[6];
        for (int i = numbers[6]; i < categories.length; i++) {
            if (categories[i].equals(category)) {
                selected = i;
                break;
            }
        }
        this.categoryChoice = new ChoiceGroup(categoryLabel, numbers[1], categories, null);
        this.categoryChoice.setSelectedIndex(selected, numbers[1] != 0);
        this.editForm.append(this.categoryChoice);
        this.editForm.addCommand(this.saveCommand);
        this.editForm.addCommand(this.cancelCommand);
        this.editForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(this.editForm);
    }

    /**
     * Maps a list-form command to its action. Edit, delete and set-current act only on a valid
     * selected row. Back returns to the game canvas.
     */
    private void handleListCommand(Command command) {
        if (guard != guard) {
            return;
        }
        // The selection is read from the choice group only when both a list and entries exist;
        // otherwise it is numbers[0].
        this.currentSelectionIndex = this.listChoice != null && this.listSource.size() > 0
                ? this.listChoice.getSelectedIndex() : numbers[0];
        if (command == this.backCommand) {
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
        } else if (command == this.addCommand) {
            showEditForm(numbers[0]);
        } else if (command == this.editCommand) {
            if (this.currentSelectionIndex >= 0 && this.currentSelectionIndex < this.listSource.size()) {
                showEditForm(this.currentSelectionIndex);
            }
        } else if (command == this.deleteCommand) {
            if (this.currentSelectionIndex >= 0 && this.currentSelectionIndex < this.listSource.size()) {
                this.listSource.removeElementAt(this.currentSelectionIndex);
                // Pulls the selection back so it stays within the shortened list; buildList then
                // resets it to the first row if it is still out of range, for example after the
                // last entry is deleted.
                this.currentSelectionIndex = Math.min(this.currentSelectionIndex, this.listSource.size() - numbers[1]);
                saveEntries();
                buildList();
                Display.getDisplay(GameMidlet.instance).setCurrent(this.lastScreen);
            }
        } else if (command == this.setCurrentCommand && this.currentSelectionIndex >= 0 && this.currentSelectionIndex < this.listSource.size()) {
            String[] entry = (String[]) this.listSource.elementAt(this.currentSelectionIndex);
            // Makes the chosen entry current: the pending name and password are cleared and the
            // entry's name and password are also stored under nameKey and passwordKey.
            LevelSelectScreen2.playerName = entry[numbers[6]];
            LevelSelectScreen2.playerPass = entry[numbers[1]];
            LevelSelectScreen2.pendingName = "";
            LevelSelectScreen2.pendingPass = "";
            RMS.saveString(nameKey, entry[numbers[6]]);
            RMS.saveString(passwordKey, entry[numbers[1]]);
            // The level becomes the index of the first GameMidlet name equal to the entry's
            // category; with no match the level is left unchanged.
            if (GameMidlet.names != null) {
                for (int i = numbers[6]; i < GameMidlet.names.length; i++) {
                    if (GameMidlet.names[i].equals(entry[numbers[2]])) {
                        LevelSelectScreen2.setLevel(i);
                        break;
                    }
                }
            }
            // The status text is shown only while the socket is disconnected. The main menu and
            // canvas are shown first, and the login is started either way.
            if (!SocketClient.getInstance().connected) {
                GameScreen3.showStatusText(numbers[5]);
            }
            GameScreen3.showMainMenu();
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            RegisterScreen.getInstance().login(entry[numbers[6]], entry[numbers[1]], SessionLogger.current);
        }
    }

    public static ItemEditorScreen getInstance() {
        if (guard != guard) {
            return null;
        }
        if (instance == null) {
            instance = new ItemEditorScreen();
        }
        return instance;
    }

    /**
     * Cuts str at each separator; the loop ends when indexOf returns numbers[0]. Consecutive
     * separators give empty parts, but text after the last separator is added only when it is
     * non-empty, so "a\nb\n" yields two parts, not three.
     */
    private static String[] split(String str, String separator) {
        if (guard != guard) {
            return null;
        }
        SyncVector vector = new SyncVector();
        int start = numbers[6];
        while (true) {
            int indexOf = str.indexOf(separator, start);
            if (indexOf == numbers[0]) {
                break;
            }
            vector.addElement(str.substring(start, indexOf));
            start = indexOf + separator.length();
        }
        if (start < str.length()) {
            vector.addElement(str.substring(start));
        }
        String[] parts = new String[vector.size()];
        for (int i = numbers[6]; i < vector.size(); i++) {
            parts[i] = (String) vector.elementAt(i);
        }
        return parts;
    }

    // 每 4 个字符拼成一个 int，组成常量表
    private static void initNumbers() {
        if (guard != guard) {
            return;
        }
        String a = numberData;
        int n = a.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            int i2 = i * 4;
            char charAt = a.charAt(i2);
            int i3 = i2 + 1;
            char charAt2 = a.charAt(i3);
            int i4 = i3 + 1;
            char charAt3 = a.charAt(i4);
            char charAt4 = a.charAt(i4 + 1);
            // The four chars are packed big-endian into one int; for example, char codes 0, 0, 1,
            // 2 give (1<<8)|2 = 258. Any trailing chars that do not fill a group of four are
            // ignored because of the integer division.
            numbers[i] = (charAt << 24) | (charAt2 << 16) | (charAt3 << 8) | charAt4;
        }
    }

    // 记录按行存储：名称、密码、分类；旧数据只有名称和密码两行
    private void loadEntries() {
        if (guard != guard) {
            return;
        }
        this.listSource.removeAllElements();
        String loadVal = RMS.loadString(accountsKey);
        if (loadVal != null && loadVal.length() != 0) {
            String[] parts = split(loadVal, "\n");
            // The numbers[3] stride is used when the line count divides by it and either does not
            // divide by numbers[2] or hasCategoryLine finds a known category; every other count is
            // read with the shorter numbers[2] stride.
            int step = parts.length % numbers[3] == 0
                    && (parts.length % numbers[2] != 0 || hasCategoryLine(parts)) ? numbers[3] : numbers[2];
            // Entries read with the short stride have no category line, so they get the first
            // GameMidlet name, or defaultCategory when there are no names.
            String fallback = GameMidlet.names != null && GameMidlet.names.length > 0
                    ? GameMidlet.names[numbers[6]] : defaultCategory;
            // Only complete records are read; trailing lines that do not fill a whole stride are
            // dropped.
            for (int i = numbers[6]; i + step - numbers[1] < parts.length; i += step) {
                String category = step == numbers[3] ? parts[i + numbers[2]] : fallback;
                SyncVector vector = this.listSource;
                String[] entry = new String[numbers[3]];
                entry[numbers[6]] = parts[i];
                entry[numbers[1]] = parts[i + numbers[1]];
                entry[numbers[2]] = category;
                vector.addElement(entry);
            }
            if (this.listSource.size() > 0 && this.currentSelectionIndex < 0) {
                this.currentSelectionIndex = numbers[6];
            }
        }
    }

    // 旧的两行数据也可能是 3 的倍数行：只有某个第三行是已知分类时才按三行读取
    private static boolean hasCategoryLine(String[] parts) {
        // Checks the line at offset numbers[2] of each numbers[3]-line group against
        // defaultCategory and each GameMidlet name; one match anywhere is enough.
        for (int i = numbers[2]; i < parts.length; i += numbers[3]) {
            if (parts[i].equals(defaultCategory)) {
                return true;
            }
            for (int j = numbers[6]; GameMidlet.names != null && j < GameMidlet.names.length; j++) {
                if (GameMidlet.names[j].equals(parts[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces currentForm with a new form. With no entries, the form offers only add and back and
     * has no choice group, so handleListCommand falls back to numbers[0].
     */
    private void buildList() {
        if (guard != guard) {
            return;
        }
        this.currentForm = new Form(listTitle);
        this.listChoice = null;
        if (this.listSource.size() == 0) {
            this.currentForm.addCommand(this.addCommand);
            this.currentForm.addCommand(this.backCommand);
            this.currentForm.setCommandListener(this);
            this.lastScreen = this.currentForm;
            this.currentSelectionIndex = numbers[0];
            return;
        }
        String[] labels = new String[this.listSource.size()];
        for (int i = numbers[6]; i < this.listSource.size(); i++) {
            String[] entry = (String[]) this.listSource.elementAt(i);
            // Each row reads as a 1-based-style counter (i + numbers[1]), itemSeparator, the name,
            // and then the category in square brackets.
            labels[i] = (i + numbers[1]) + itemSeparator + entry[numbers[6]] + " [" + entry[numbers[2]] + "]";
        }
        this.listChoice = new ChoiceGroup(null, numbers[1], labels, null);
        if (this.currentSelectionIndex < 0 || this.currentSelectionIndex >= labels.length) {
            this.currentSelectionIndex = numbers[6];
        }
        this.listChoice.setSelectedIndex(this.currentSelectionIndex, numbers[1] != 0);
        this.currentForm.append(this.listChoice);
        this.currentForm.addCommand(this.addCommand);
        this.currentForm.addCommand(this.editCommand);
        this.currentForm.addCommand(this.deleteCommand);
        this.currentForm.addCommand(this.setCurrentCommand);
        this.currentForm.addCommand(this.backCommand);
        this.currentForm.setCommandListener(this);
        this.lastScreen = this.currentForm;
    }

    /**
     * Save trims both fields and takes the category from GameMidlet.names by the selected index,
     * or defaultCategory when there are no names or the index is outside them. An empty name
     * discards the edit. Any other command, such as cancel, just returns to lastScreen.
     */
    private void handleEditCommand(Command command) {
        if (guard != guard) {
            return;
        }
        if (command == this.saveCommand) {
            String trim = this.nameField.getString().trim();
            String trim2 = this.passwordField.getString().trim();
            int selectedIndex = this.categoryChoice.getSelectedIndex();

            String category;
            if (GameMidlet.names == null || selectedIndex < 0 || selectedIndex >= GameMidlet.names.length) {
                category = defaultCategory;
            } else {
                category = GameMidlet.names[selectedIndex];
            }
            if (trim.length() == 0) {
                Display.getDisplay(GameMidlet.instance).setCurrent(this.lastScreen);
                return;
            }
            String[] values = new String[numbers[3]];
            values[numbers[6]] = trim;
            values[numbers[1]] = trim2;
            values[numbers[2]] = category;
            String[] entry = values;
            // currentIndex decides between appending a new entry and replacing the row that was
            // being edited.
            if (this.currentIndex < 0) {
                this.listSource.addElement(entry);
            } else {
                this.listSource.setElementAt(entry, this.currentIndex);
            }
            saveEntries();
            // show reloads listSource from RMS and rebuilds the list, so the list shows what
            // saveEntries has just stored.
            show();
            return;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this.lastScreen);
    }

    /**
     * Always reloads from RMS before building the list, so it throws away any in-memory change
     * that has not been saved.
     */
    public void show() {
        if (guard != guard) {
            return;
        }
        loadEntries();
        buildList();
        Display.getDisplay(GameMidlet.instance).setCurrent(this.lastScreen);
    }

    /**
     * Writes every entry as three newline-terminated lines, overwriting whatever was stored under
     * accountsKey; an empty list stores the empty string, which loadEntries reads as no entries.
     */
    private void saveEntries() {
        if (guard != guard) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = numbers[6]; i < this.listSource.size(); i++) {
            String[] entry = (String[]) this.listSource.elementAt(i);
            stringBuffer.append(entry[numbers[6]]).append("\n").append(entry[numbers[1]]).append("\n")
                    .append(entry[numbers[2]]).append("\n");
        }
        RMS.saveString(accountsKey, stringBuffer.toString());
    }

    /**
     * Decodes every label and key. Only lastCategoryKey and passwordKey are built from explicit
     * byte arrays, and bytes left unset in those arrays stay zero.
     */
    private static void initStrings() {
        if (guard != guard) {
            return;
        }
        addLabel = decode(new byte[]{});
        editLabel = decode(new byte[]{});
        deleteLabel = decode(new byte[]{});
        setCurrentLabel = decode(new byte[]{});
        backLabel = decode(new byte[]{});
        saveLabel = decode(new byte[]{});
        cancelLabel = decode(new byte[]{});
        listTitle = decode(new byte[]{});
        itemSeparator = decode(new byte[]{});
        byte[] bytes = new byte[12];
        bytes[0] = -105;
        bytes[1] = -104;
        bytes[2] = -116;
        bytes[3] = 5;
        bytes[4] = -66;
        bytes[5] = -26;
        bytes[6] = 93;
        bytes[8] = -87;
        bytes[9] = 17;
        bytes[10] = -60;
        bytes[11] = 110;
        lastCategoryKey = decode(bytes);
        newTitle = decode(new byte[]{});
        editTitle = decode(new byte[]{});
        nameLabel = decode(new byte[]{});
        passwordLabel = decode(new byte[]{});
        defaultCategory = decode(new byte[]{});
        categoryLabel = decode(new byte[]{});
        nameKey = decode(new byte[]{});
        byte[] bytes2 = new byte[6];
        bytes2[0] = -120;
        bytes2[1] = -108;
        bytes2[2] = -113;
        bytes2[4] = 100;
        bytes2[5] = 17;
        passwordKey = decode(bytes2);
        accountsKey = decode(new byte[]{});
        numberData = decode(new byte[]{});
    }
}
