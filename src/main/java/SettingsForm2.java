/*
 * Edits and persists three integer settings, pages, width and height, held in static fields of
 * Settings2. loadSettings reads a semicolon-separated record from RMS under storageKey into
 * Settings2, and the form's save command writes the same three-field format back, so the two must
 * stay in step. The form prefills its text fields from Settings2, and either command returns the
 * display to the game canvas. Every label and numeric argument comes from static tables filled
 * once in the static initializer, before any instance exists.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SettingsForm2
extends Form
implements CommandListener {
    private final Command backCommand;
    private final Command saveCommand;
    private final TextField pagesField;
    private final TextField widthField;
    private final TextField heightField;
    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String pagesLabel;
    private static String widthLabel;
    private static String heightLabel;
    private static String storageKey;
    private static String savedMessage;
    private static String codeTable;
    private static int[] constants;
    private static int opaqueGuard;

    public SettingsForm2() {
        super(title);
        this.saveCommand = new Command(saveLabel, constants[0], constants[1]);
        this.backCommand = new Command(backLabel, constants[2], constants[3]);
        // Pages shows blank text when the stored value is zero or negative, while width and height
        // always show their number.
        this.append(this.pagesField = new TextField(pagesLabel, Settings2.pages > 0 ? String.valueOf(Settings2.pages) : "", constants[4], constants[3]));
        this.append(this.widthField = new TextField(widthLabel, String.valueOf(Settings2.width), constants[0], constants[3]));
        this.append(this.heightField = new TextField(heightLabel, String.valueOf(Settings2.height), constants[0], constants[3]));
        this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    /**
     * Reads back the "pages;width;height" record that commandAction writes; a missing record or
     * one with fewer than three parts leaves Settings2 untouched.
     */
    static void loadSettings() {
        String record = RMS.loadString(storageKey);
        if (record == null) {
            return;
        }
        String[] parts = GameUtils.split(record, ";");
        if (parts.length < 3) {
            return;
        }
        // Fields are assigned in order, so a bad value stops at that field: for "3;x;320" pages
        // becomes 3 while width and height keep their old values. Parts beyond the third are
        // ignored.
        try {
            Settings2.pages = Integer.parseInt(parts[0]);
            Settings2.width = Integer.parseInt(parts[1]);
            Settings2.height = Integer.parseInt(parts[2]);
        }
        catch (Exception ex) {
        }
    }

    /**
     * Trims surrounding spaces before parsing, so " 12 " gives 12; blank or non-numeric text
     * throws inside parseInt and yields fallback instead.
     */
    private static int parseIntField(TextField field, int fallback) {
        if (opaqueGuard != opaqueGuard) {
            int n = opaqueGuard;
        }
        try {
            return Integer.parseInt(field.getString().trim());
        }
        catch (Exception ex) {
            return fallback;
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int n = opaqueGuard;
        }
        if (command == this.saveCommand) {
            // Each field falls back to constants[5] on its own, so one bad entry does not stop the
            // others from being saved, and the stored record then holds the fallback value.
            Settings2.pages = SettingsForm2.parseIntField(this.pagesField, constants[5]);
            Settings2.width = SettingsForm2.parseIntField(this.widthField, constants[5]);
            Settings2.height = SettingsForm2.parseIntField(this.heightField, constants[5]);
            // Joined with ";" in the same order that loadSettings splits and parses.
            RMS.saveString(storageKey, Settings2.pages + ";" + Settings2.width + ";" + Settings2.height);
            Settings2.showMessage(savedMessage);
        }
        // Runs for both save and back, so any command closes the form.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Unpacks the constant table: every four chars form one big-endian int.
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int n = opaqueGuard;
        }
        String table = codeTable;
        // Integer division drops a trailing partial group, so a 10-char table yields 2 ints; chars
        // 0, 0, 1, 44 combine to (1 << 8) | 44 = 300.
        int count = table.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; ++index) {
            SettingsForm2.constants[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16 | table.charAt(index * 4 + 2) << 8 | table.charAt(index * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int n = opaqueGuard;
        }
        // The final two bytes are kept out of the payload and read below as the stored checksum.
        int keyLength = encoded.length - 2;
        byte[] xorBuffer = new byte[keyLength];
        byte[] xorKey = new byte[]{};
        for (int index = 0; index < keyLength; ++index) {
            xorBuffer[index] = (byte)((encoded[index] & 255 ^ index * 13 & 255 ^ xorKey[index * 7 + 3 & 15] & 255) - (xorKey[index & 15] & 255) & 255);
        }
        int actualChecksum = 0;
        for (int index = 0; index < keyLength; ++index) {
            // Rolling hash kept to 16 bits at every step: payload bytes 65, 66 give 65, then 65 *
            // 31 + 66 = 2081.
            actualChecksum = actualChecksum * 31 + (xorBuffer[index] & 255) & 65535;
        }
        // The stored checksum is read high byte first.
        int expectedChecksum = (encoded[keyLength] & 255) << 8 | encoded[keyLength + 1] & 255;
        if (actualChecksum != expectedChecksum) {
            return "";
        }
        try {
            // A failure to build the string also returns "".
            return new String(xorBuffer, 0, keyLength, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int n = opaqueGuard;
        }
        title = SettingsForm2.decodeString(new byte[]{});
        saveLabel = SettingsForm2.decodeString(new byte[]{});
        backLabel = SettingsForm2.decodeString(new byte[]{});
        pagesLabel = SettingsForm2.decodeString(new byte[]{});
        widthLabel = SettingsForm2.decodeString(new byte[]{});
        heightLabel = SettingsForm2.decodeString(new byte[]{});
        storageKey = SettingsForm2.decodeString(new byte[]{});
        savedMessage = SettingsForm2.decodeString(new byte[]{});
        codeTable = SettingsForm2.decodeString(new byte[]{});
    }

    static {
        // initStrings must run first because initConstants reads codeTable, which initStrings
        // sets; both finish before any constructor uses the labels or constants.
        SettingsForm2.initStrings();
        SettingsForm2.initConstants();
    }
}
