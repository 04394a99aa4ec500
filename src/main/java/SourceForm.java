/*
 * Lets the user choose a mode and a source for entries and applies the choice to static fields of
 * Settings2. show builds a fresh form and displays it; two choice groups come first, followed by
 * input fields that refreshFields rebuilds whenever the source choice changes: a set of entry
 * fields for source type 0, or one custom field otherwise. On apply, commandAction validates the
 * input, writes Settings2, resets its cooldowns and positions and returns to the game canvas; back
 * returns without writing. Labels and numeric arguments come from static tables filled in the
 * static initializer.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class SourceForm
extends Form
implements CommandListener,
ItemStateListener {
    private static String formTitle;
    private static String applyLabel;
    private static String backLabel;
    private static String modeTitle;
    private static String modeOptionOne;
    private static String modeOptionTwo;
    private static String sourceTitle;
    private static String sourceOptionOne;
    private static String sourceOptionTwo;
    private static String entryLabelPrefix;
    private static String customLabel;
    private static String noSourceMessage;
    private static String emptyCustomMessage;
    private static String savedMessage;
    private static String codeTable;
    private static int[] constants;
    private final ChoiceGroup modeGroup;
    private final ChoiceGroup sourceGroup;
    private TextField[] entryFields;
    private TextField customField;
    /**
     * These initializers read constants, which the static initializer has already filled; they run
     * after super(formTitle) and before the constructor body.
     */
    private final Command applyCommand = new Command(applyLabel, constants[0], constants[1]);
    private final Command backCommand = new Command(backLabel, constants[2], constants[3]);
    private static SourceForm instance;
    private static int opaqueGuard;

    private SourceForm() {
        super(formTitle);
        String[] modeOptions = new String[constants[3]];
        modeOptions[constants[4]] = modeOptionOne;
        modeOptions[constants[1]] = modeOptionTwo;
        this.modeGroup = new ChoiceGroup(modeTitle, constants[1], modeOptions, null);
        // Selections start from the current Settings2: useDefaultMode picks index constants[4],
        // otherwise constants[1]; sourceType 0 picks constants[4], any other value constants[1].
        this.modeGroup.setSelectedIndex(Settings2.useDefaultMode ? constants[4] : constants[1], constants[1] != 0);
        this.append(this.modeGroup);
        String[] sourceOptions = new String[constants[3]];
        sourceOptions[constants[4]] = sourceOptionOne;
        sourceOptions[constants[1]] = sourceOptionTwo;
        this.sourceGroup = new ChoiceGroup(sourceTitle, constants[1], sourceOptions, null);
        this.sourceGroup.setSelectedIndex(Settings2.sourceType == 0 ? constants[4] : constants[1], constants[1] != 0);
        this.append(this.sourceGroup);
        // Fields are built after both groups are appended, since refreshFields keeps the leading
        // items and replaces only what follows them.
        this.refreshFields(Settings2.sourceType);
        this.addCommand(this.applyCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
        // The item listener lets itemStateChanged rebuild the fields when the source choice
        // changes.
        this.setItemStateListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int n = opaqueGuard;
        }
        if (command == this.applyCommand) {
            // Index 0 maps to the low bit of constants[1], any other index to the low bit of
            // constants[4].
            Settings2.useDefaultMode = this.modeGroup.getSelectedIndex() == 0 ? (constants[1] & 1) != 0 : (constants[4] & 1) != 0;
            // Mode and sourceType are written before validation, so a failed check below still
            // leaves them changed while the form stays open.
            Settings2.sourceType = this.sourceGroup.getSelectedIndex();
            if (Settings2.sourceType == 0) {
                Actor selected = Actor.getInstance2();
                // Returning here skips the display switch, so the user stays on the form to
                // correct the input.
                if (selected == null || selected.label == null) {
                    Settings2.showMessage(noSourceMessage);
                    return;
                }
                Settings2.entry = selected.label;
                // The list is rebuilt from the fields in order, trimmed and skipping blank ones,
                // so fields "a", "", "b" give [a, b].
                Settings2.entryList.removeAllElements();
                if (this.entryFields != null) {
                    for (int index = constants[4]; index < this.entryFields.length; ++index) {
                        String value = this.entryFields[index].getString().trim();
                        if (value.length() <= 0) continue;
                        Settings2.entryList.addElement(value);
                    }
                }
            } else {
                // Any source index other than 0 uses the custom text, which must not be blank
                // after trimming.
                if (this.customField == null || this.customField.getString().trim().length() == 0) {
                    Settings2.showMessage(emptyCustomMessage);
                    return;
                }
                Settings2.entry = this.customField.getString().trim();
                // The custom source clears entryList, so only entry holds the chosen value.
                Settings2.entryList.removeAllElements();
            }
            Settings2.resetCooldowns();
            Settings2.resetPositions();
            Settings2.showMessage(savedMessage);
        }
        // Runs for back and for a successful apply, dropping the static reference that show set.
        instance = null;
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    public static void show() {
        if (opaqueGuard != opaqueGuard) {
            int n = opaqueGuard;
        }
        // Each call builds a new form, so its fields reflect Settings2 at the time of the call
        // rather than earlier unapplied edits.
        instance = new SourceForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(instance);
    }

    // Rebuilds the input fields below the two choice groups for the given source type.
    private void refreshFields(int sourceType) {
        if (opaqueGuard != opaqueGuard) {
            int n = opaqueGuard;
        }
        // Removes items from the end until constants[3] remain, dropping the fields built for the
        // previous source type.
        while (this.size() > constants[3]) {
            this.delete(this.size() - constants[1]);
        }
        // Both references are reset so only the fields built below are non-null; commandAction
        // checks them for null.
        this.entryFields = null;
        this.customField = null;
        if (sourceType == 0) {
            this.entryFields = new TextField[constants[5]];
            for (int index = constants[4]; index < constants[5]; ++index) {
                // Slots beyond entryList's size start empty.
                String value = index < Settings2.entryList.size() ? (String)Settings2.entryList.elementAt(index) : "";
                this.entryFields[index] = new TextField(entryLabelPrefix + (index + constants[1]) + ":", value, constants[6], constants[4]);
                this.append(this.entryFields[index]);
            }
            return;
        }
        // Prefill tests the applied Settings2.sourceType against constants[1], not the sourceType
        // parameter, so it depends on the saved choice rather than the group just selected.
        String value = Settings2.entry != null && Settings2.sourceType == constants[1] ? Settings2.entry : "";
        this.customField = new TextField(customLabel, value, constants[6], constants[4]);
        this.append(this.customField);
    }

    @Override
    public void itemStateChanged(Item changedItem) {
        if (opaqueGuard != opaqueGuard) {
            int n = opaqueGuard;
        }
        if (changedItem == this.sourceGroup) {
            // Rebuilding discards text typed into the old fields; switching back refills them from
            // Settings2. Changes to the mode group are only read on apply.
            this.refreshFields(this.sourceGroup.getSelectedIndex());
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int n = opaqueGuard;
        }
        int keyLength = encoded.length - 2;
        byte[] xorBuffer = new byte[keyLength];
        byte[] xorKey = new byte[]{};
        for (int index = 0; index < keyLength; ++index) {
            xorBuffer[index] = (byte)((encoded[index] & 255 ^ index * 13 & 255 ^ xorKey[index * 7 + 3 & 15] & 255) - (xorKey[index & 15] & 255) & 255);
        }
        int actualChecksum = 0;
        for (int index = 0; index < keyLength; ++index) {
            actualChecksum = actualChecksum * 31 + (xorBuffer[index] & 255) & 65535;
        }
        // Stored checksum is high byte first and must match the 16-bit rolling hash, for example
        // 2081 for payload bytes 65, 66.
        int expectedChecksum = (encoded[keyLength] & 255) << 8 | encoded[keyLength + 1] & 255;
        if (actualChecksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(xorBuffer, 0, keyLength, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    // Unpacks the constant table: every four chars form one big-endian int.
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int n = opaqueGuard;
        }
        String table = codeTable;
        // Chars beyond the last full group of four are ignored.
        int count = table.length() / 4;
        constants = new int[count];
        for (int index = 0; index < count; ++index) {
            SourceForm.constants[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16 | table.charAt(index * 4 + 2) << 8 | table.charAt(index * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int n = opaqueGuard;
        }
        formTitle = SourceForm.decodeString(new byte[]{});
        applyLabel = SourceForm.decodeString(new byte[]{});
        backLabel = SourceForm.decodeString(new byte[]{});
        modeTitle = SourceForm.decodeString(new byte[]{});
        modeOptionOne = SourceForm.decodeString(new byte[]{});
        modeOptionTwo = SourceForm.decodeString(new byte[]{});
        sourceTitle = SourceForm.decodeString(new byte[]{});
        sourceOptionOne = SourceForm.decodeString(new byte[]{});
        sourceOptionTwo = SourceForm.decodeString(new byte[]{});
        entryLabelPrefix = SourceForm.decodeString(new byte[]{});
        customLabel = SourceForm.decodeString(new byte[]{});
        noSourceMessage = SourceForm.decodeString(new byte[]{});
        emptyCustomMessage = SourceForm.decodeString(new byte[]{});
        savedMessage = SourceForm.decodeString(new byte[]{});
        codeTable = SourceForm.decodeString(new byte[]{});
    }

    static {
        // initStrings sets codeTable, so it must run before initConstants, and both before any
        // instance field initializer reads constants.
        SourceForm.initStrings();
        SourceForm.initConstants();
    }
}
