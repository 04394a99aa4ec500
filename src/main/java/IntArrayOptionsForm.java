/*
 * Provides a settings form with one on/off choice and a row of integer fields, backed by
 * Settings2.toggleValue and Settings2.savedValues and stored as one semicolon-separated record.
 * The static block fills the label strings and then the constants table, and the field
 * initializers and constructor read both, so the two init calls must finish before any instance
 * exists. The constructor copies Settings2 into the widgets. commandAction copies them back and
 * writes the record when save is chosen, and it returns the display to GameCanvas.instance for
 * either command. loadSettings parses the same record format back into Settings2.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class IntArrayOptionsForm extends Form implements CommandListener {

    private static int guardValue;

    /**
     * Integers unpacked from constantsData: index 0 is the field count, index 5 is the first loop
     * index and the toggle item's slot, and index 6 is the fallback for missing or unparsable
     * values.
     */
    private static int[] constants;

    /**
     * Packed source of constants, four chars per int, read only by initConstants.
     */
    private static String constantsData;


    private static String titleText;

    private static String saveLabel;

    private static String backLabel;

    private static String toggleLabel;

    private static String labelPrefix;

    private static String labelSuffix;

    private static String storeKey;

    private static String notifyMessage;

    /**
     * One-item choice whose selected state mirrors Settings2.toggleValue.
     */
    private final ChoiceGroup toggleGroup;

    /**
     * Sized from constants[0], so constants must already be filled when an instance is created;
     * the static block ensures this.
     */
    private final TextField[] numberFields = new TextField[IntArrayOptionsForm.constants[0]];

    /**
     * Type and priority come from constants[1] and constants[2]; commandAction tells commands
     * apart by identity against this field.
     */
    private final Command saveCommand = new Command(IntArrayOptionsForm.saveLabel, IntArrayOptionsForm.constants[1], IntArrayOptionsForm.constants[2]);

    private final Command backCommand = new Command(IntArrayOptionsForm.backLabel, IntArrayOptionsForm.constants[3], IntArrayOptionsForm.constants[4]);

    static {
        // Strings must come first, because initConstants reads constantsData, which initStrings
        // sets; with the calls swapped, data.length() would hit a null.
        initStrings();
        initConstants();
    }

    public IntArrayOptionsForm() {
        super(titleText);
        int choiceStyle = IntArrayOptionsForm.constants[4];
        // The array length is constants[2], and only the slot at constants[5] gets a label.
        String[] items = new String[IntArrayOptionsForm.constants[2]];
        items[IntArrayOptionsForm.constants[5]] = toggleLabel;
        this.toggleGroup = new ChoiceGroup("", choiceStyle, items, null);
        if (Settings2.toggleValue) {
            // Preselects the toggle only when it is already on; otherwise the group keeps its
            // default state.
            this.toggleGroup.setSelectedIndex(IntArrayOptionsForm.constants[5], IntArrayOptionsForm.constants[2] != 0);
        }
        append(this.toggleGroup);
        for (int i = IntArrayOptionsForm.constants[5]; i < IntArrayOptionsForm.constants[0]; i++) {
            // Uses constants[6] when savedValues is null or too short; for example, three stored
            // values and five fields leave fields 3 and 4 at the default.
            int value = Settings2.savedValues != null && i < Settings2.savedValues.length ? Settings2.savedValues[i] : IntArrayOptionsForm.constants[6];
            // The label is labelPrefix + (i + constants[2]) + labelSuffix, so the shown number is
            // offset from the array index; max size is constants[7] and constraints are
            // constants[4].
            this.numberFields[i] = new TextField(
                    new StringBuilder(IntArrayOptionsForm.labelPrefix).append(i + IntArrayOptionsForm.constants[2]).append(IntArrayOptionsForm.labelSuffix).toString(),
                    String.valueOf(value), IntArrayOptionsForm.constants[7], IntArrayOptionsForm.constants[4]);
            append(this.numberFields[i]);
        }
        addCommand(this.saveCommand);
        addCommand(this.backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        // Any command other than save skips all writes and only switches the screen back.
        if (command == this.saveCommand) {
            Settings2.toggleValue = this.toggleGroup.isSelected(IntArrayOptionsForm.constants[5]);
            // Grows the array so every field has a slot; a longer existing array is kept, and its
            // extra entries are neither changed nor written out.
            if (Settings2.savedValues == null || Settings2.savedValues.length < IntArrayOptionsForm.constants[0]) {
                Settings2.savedValues = new int[IntArrayOptionsForm.constants[0]];
            }
            // Record format is "1" or "0" for the toggle, then ";value" per field; toggle on with
            // fields 4 and 7 gives "1;4;7".
            StringBuffer buffer = new StringBuffer(Settings2.toggleValue ? "1" : "0");
            for (int i = IntArrayOptionsForm.constants[5]; i < IntArrayOptionsForm.constants[0]; i++) {
                try {
                    Settings2.savedValues[i] = Integer.parseInt(this.numberFields[i].getString().trim());
                } catch (Exception e) {
                    // Empty or non-numeric text stores constants[6], so the record always holds
                    // integers.
                    Settings2.savedValues[i] = IntArrayOptionsForm.constants[6];
                }
                buffer.append(";").append(Settings2.savedValues[i]);
            }
            RMS.saveString(IntArrayOptionsForm.storeKey, buffer.toString());
            Settings2.showMessage(IntArrayOptionsForm.notifyMessage);
        }
        // Runs after both save and back.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    static void loadSettings() {
        String data = RMS.loadString(IntArrayOptionsForm.storeKey);
        // A missing or empty record leaves the current Settings2 values untouched.
        if (data == null || data.length() == 0) {
            return;
        }
        String[] parts = GameUtils.split(data, ";");
        Settings2.toggleValue = "1".equals(parts[0]);
        // Sized by the stored count, not the field count; "1;4;7" gives length 2, and the
        // constructor's length check covers arrays shorter than the field count.
        Settings2.savedValues = new int[parts.length - 1];
        for (int i = 1; i < parts.length; i++) {
            try {
                Settings2.savedValues[i - 1] = Integer.parseInt(parts[i]);
            } catch (Exception e) {
                Settings2.savedValues[i - 1] = IntArrayOptionsForm.constants[6];
            }
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        // The last two input bytes are the check value, so n counts only the payload bytes.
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
            // 16-bit rolling hash: each byte is added after multiplying by 31, then masked to
            // 65535.
            hash = (((hash * 31) + b) & 65535);
        }
        // The check value is stored high byte first; a mismatch makes the caller get "" rather
        // than garbled text.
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

    /**
     * Sets every label and constantsData; must complete before initConstants runs.
     */
    private static void initStrings() {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        titleText = IntArrayOptionsForm.decodeString(new byte[]{});
        saveLabel = IntArrayOptionsForm.decodeString(new byte[]{});
        backLabel = IntArrayOptionsForm.decodeString(new byte[]{});
        toggleLabel = IntArrayOptionsForm.decodeString(new byte[]{(byte) -1, (byte) -123, (byte) 98, (byte) 28, (byte) 70, (byte) 101, (byte) -21, (byte) 12, (byte) 62, (byte) 104, (byte) 71, (byte) 85, (byte) -31, (byte) 107, (byte) 45, (byte) 15, (byte) -6, (byte) -108, (byte) 29, (byte) 119, (byte) 39, (byte) 0});
        labelPrefix = IntArrayOptionsForm.decodeString(new byte[]{});
        labelSuffix = IntArrayOptionsForm.decodeString(new byte[]{});
        storeKey = IntArrayOptionsForm.decodeString(new byte[]{});
        notifyMessage = IntArrayOptionsForm.decodeString(new byte[]{(byte) -55, (byte) -94, (byte) 116, (byte) 84, (byte) 58, (byte) 32, (byte) -22, (byte) 31, (byte) -40, (byte) -23, (byte) -83, (byte) 108, (byte) -96, (byte) -83, (byte) -98, (byte) 0, (byte) 77, (byte) -19, (byte) 24, (byte) 83, (byte) 121, (byte) 98, (byte) -70, (byte) 108, (byte) -120, (byte) -39, (byte) -115, (byte) -123, (byte) 114, (byte) -121, (byte) 23, (byte) 92, (byte) 61, (byte) -89, (byte) -53, (byte) -9, (byte) -84, (byte) -100, (byte) 58, (byte) 47});
        constantsData = IntArrayOptionsForm.decodeString(new byte[]{});
    }

    // Unpacks the decoded constant string into ints, four chars per value.
    private static void initConstants() {
        if (guardValue != guardValue) {
            guardValue = guardValue;
        }
        String data = constantsData;
        // Trailing chars beyond a multiple of four are ignored.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // The four chars are combined high byte first, so the first char lands in the top
            // eight bits.
            int v0 = data.charAt(i * 4) << 24;
            int v1 = data.charAt(i * 4 + 1) << 16;
            int v2 = data.charAt(i * 4 + 2) << 8;
            int v3 = data.charAt(i * 4 + 3);
            constants[i] = (v0 | v1 | v2 | v3);
        }
    }
}
