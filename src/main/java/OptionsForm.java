/*
 * Provides a settings form for one toggle and two integers held in Settings2.toggleEnabled,
 * firstValue and secondValue, stored as a newline-separated record. getInstance creates the form
 * lazily and caches it, and loadSettings and commandAction both clear that cache, so the next
 * getInstance builds new widgets from the current Settings2 values. The static block fills the
 * strings and then the constants, which the okCommand field initializer and the constructor read.
 * Saving parses both fields, writes the record, sets Settings2.pendingFlag and shows a message,
 * and either command then returns the display to GameCanvas.instance.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class OptionsForm extends Form implements CommandListener {

    private static int guardValue;

    private static int[] constants;

    private static String constantsData;

    private static String titleText;
    private static String okLabel;
    private static String backLabel;
    private static String firstFieldLabel;
    private static String secondFieldLabel;
    private static String toggleLabel;
    private static String storeKey;
    private static String notifyMessage;

    /**
     * Cached form handed out by getInstance; null means the next call builds a fresh one.
     */
    private static OptionsForm instance;

    private final TextField firstField;

    private final TextField secondField;

    private final ChoiceGroup toggleGroup;

    /**
     * Field initializer, so it runs before the constructor body and needs constants already
     * unpacked.
     */
    private final Command okCommand = new Command(okLabel, constants[0], constants[1]);

    private final Command backCommand;

    static {
        initStrings();
        initConstants();
    }

    /**
     * Private, so forms are obtained only through getInstance.
     */
    private OptionsForm() {
        super(titleText);
        this.backCommand = new Command(backLabel, constants[2], constants[3]);
        int choiceStyle = constants[3];
        // The choice array length is constants[1], and only the slot at constants[4] gets the
        // toggle label.
        String[] items = new String[constants[1]];
        items[constants[4]] = toggleLabel;
        this.toggleGroup = new ChoiceGroup("", choiceStyle, items, null);
        if (Settings2.toggleEnabled) {
            this.toggleGroup.setSelectedIndex(constants[4], constants[1] != 0);
        }
        append(this.toggleGroup);
        // A negative stored value is shown as 0, so -1 displays "0"; Settings2 keeps -1 until the
        // user saves.
        int firstValue = Settings2.firstValue >= 0 ? Settings2.firstValue : 0;
        // Max size constants[2], constraints constants[3], shared by both fields.
        this.firstField = new TextField(firstFieldLabel, String.valueOf(firstValue), constants[2], constants[3]);
        append(this.firstField);
        int secondValue = Settings2.secondValue >= 0 ? Settings2.secondValue : 0;
        this.secondField = new TextField(secondFieldLabel, String.valueOf(secondValue), constants[2], constants[3]);
        append(this.secondField);
        addCommand(this.okCommand);
        addCommand(this.backCommand);
        setCommandListener(this);
    }

    public static void loadSettings() {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        String data = RMS.loadString(storeKey);
        if (data == null || data.length() == 0) {
            return;
        }
        // The expected record is toggle, first value and second value, each on its own line, such
        // as "1\n10\n20".
        String[] parts = split(data, "\n");
        // Records with fewer than constants[2] parts are ignored entirely, but the cached form is
        // still cleared below.
        if (parts.length >= constants[2]) {
            // Part indexes are constants[4] for the toggle, constants[1] for the first value and
            // constants[3] for the second.
            Settings2.toggleEnabled = "1".equals(parts[constants[4]]);
            try {
                Settings2.firstValue = Integer.parseInt(parts[constants[1]]);
            } catch (Exception e) {
                // A non-numeric part falls back to constants[5]; each value is parsed on its own,
                // so one bad part does not affect the other.
                Settings2.firstValue = constants[5];
            }
            try {
                Settings2.secondValue = Integer.parseInt(parts[constants[3]]);
            } catch (Exception e) {
                Settings2.secondValue = constants[5];
            }
        }
        // Drops the cached form so the next getInstance shows the loaded values.
        instance = null;
    }

    public static OptionsForm getInstance() {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        if (instance == null) {
            instance = new OptionsForm();
        }
        return instance;
    }

    /**
     * Pieces between separators are kept even when empty, but an empty piece after the last
     * separator is dropped, so "1\n\n2" gives three parts and "1\n2\n" gives two.
     */
    private static String[] split(String text, String separator) {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        SyncVector list = new SyncVector();
        int start = constants[4];
        while (true) {
            int pos = text.indexOf(separator, start);
            // The loop ends when indexOf returns constants[5]; start begins at constants[4].
            if (pos == constants[5]) {
                break;
            }
            list.addElement(text.substring(start, pos));
            start = pos + separator.length();
        }
        if (start < text.length()) {
            list.addElement(text.substring(start));
        }
        String[] result = new String[list.size()];
        for (int i = constants[4]; i < list.size(); i++) {
            result[i] = (String) list.elementAt(i);
        }
        return result;
    }

    private void saveSettings() {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        // Reads the widgets in the same order the record is written: toggle, first, then second.
        Settings2.toggleEnabled = this.toggleGroup.isSelected(constants[4]);
        try {
            Settings2.firstValue = Integer.parseInt(this.firstField.getString().trim());
        } catch (Exception e) {
            // Unparsable text saves constants[5] instead of failing the save.
            Settings2.firstValue = constants[5];
        }
        try {
            Settings2.secondValue = Integer.parseInt(this.secondField.getString().trim());
        } catch (Exception e) {
            Settings2.secondValue = constants[5];
        }
        // Written in the line format that loadSettings parses; toggle on, 10 and 20 gives
        // "1\n10\n20".
        String payload = (Settings2.toggleEnabled ? "1" : "0") + "\n" + Settings2.firstValue + "\n" + Settings2.secondValue;
        RMS.saveString(storeKey, payload);
        // The flag is set from constants[5] != 0 after every save.
        Settings2.pendingFlag = constants[5] != 0;
        Settings2.showMessage(notifyMessage);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        // The last two input bytes hold the check value; only the first n bytes are payload.
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] key = new byte[]{};
        for (int i = 0; i < n; i++) {
            int cipher = data[i] & 255;
            int mask1 = (i * 13) & 255;
            int mask2 = key[((i * 7) + 3) & 15] & 255;
            int plain = (cipher ^ mask1 ^ mask2) & 255;
            plain = (plain - (key[i & 15] & 255)) & 255;
            out[i] = (byte) plain;
        }
        int hash = 0;
        for (int i = 0; i < n; i++) {
            int b = out[i] & 255;
            hash = (((hash * 31) + b) & 65535);
        }
        // The check value is read high byte first and compared with the 16-bit hash of the output;
        // any mismatch yields "".
        int check = ((data[n] & 255) << 8) | (data[n + 1] & 255);
        if (hash != check) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        if (command == this.okCommand) {
            saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
        // Clears the cache after either command so the next open rebuilds from Settings2.
        instance = null;
    }

    /**
     * Assigns every label and constantsData; initConstants depends on constantsData set here.
     */
    private static void initStrings() {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        titleText = OptionsForm.decodeString(new byte[]{});
        okLabel = OptionsForm.decodeString(new byte[]{});
        backLabel = OptionsForm.decodeString(new byte[]{});
        toggleLabel = OptionsForm.decodeString(new byte[]{});
        firstFieldLabel = OptionsForm.decodeString(new byte[]{});
        secondFieldLabel = OptionsForm.decodeString(new byte[]{(byte) -86, (byte) -125, (byte) -72, (byte) 31, (byte) -98, (byte) -42, (byte) -87, (byte) -50, (byte) 42, (byte) -113, (byte) 122, (byte) 119, (byte) -117, (byte) -38, (byte) 78, (byte) -64, (byte) 95, (byte) 0, (byte) -46, (byte) 79, (byte) 17, (byte) -117});
        storeKey = OptionsForm.decodeString(new byte[]{});
        notifyMessage = OptionsForm.decodeString(new byte[]{});
        constantsData = OptionsForm.decodeString(new byte[]{});
    }

    // Unpacks the decoded constant string into ints, four chars per value.
    private static void initConstants() {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        String data = constantsData;
        // Chars past the last full group of four are ignored.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            int v0 = data.charAt(i * 4) << 24;
            int v1 = data.charAt(i * 4 + 1) << 16;
            int v2 = data.charAt(i * 4 + 2) << 8;
            int v3 = data.charAt(i * 4 + 3);
            constants[i] = (v0 | v1 | v2 | v3);
        }
    }
}
