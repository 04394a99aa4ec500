/*
 * Keeps a list of text entries in a static Vector, stores them in the record store as one string
 * with "-" after each entry, and shows them in LCDUI forms. The static initializer decodes the
 * labels and numeric constants and then builds the single instance, whose constructor loads the
 * stored entries before creating the commands. refreshList builds the list screen, and
 * commandAction handles its commands. The clear command writes the list back to storage. The add
 * and remove commands only change the list in memory and redraw it.
 */
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class EntryListScreen2 implements CommandListener {
    private Command saveCommand;
    private Command backCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command clearCommand;
    private Form listForm;
    private TextField inputField;
    private Form addForm;
    private ChoiceGroup choiceGroup;
    private Image icon;
    /**
     * Built once in the static initializer; getInstance only builds a new one if this is null.
     */
    private static EntryListScreen2 instance;
    private static String defaultEntries;
    private static String constantsData;
    /**
     * Shared by every instance and by the static helpers, in insertion order; containsEntry and
     * removal compare entries with equals, so duplicates are allowed.
     */
    private static Vector entries;
    private static int opaqueFlag = 0;

    private static String clearedMessage;
    private static String iconPath;
    private static String storeKey;
    private static String addFormTitle;
    private static String listTitle;
    private static String inputLabel;
    private static String backCommandLabel;
    private static String clearCommandLabel;
    private static String addCommandLabel;
    private static String removeCommandLabel;
    /**
     * Filled by initConstants from constantsData; this class reads indices 0 through 6, so the
     * decoded data must hold at least seven four-char groups.
     */
    private static int[] constants;

    static {
        // The order matters: initConstants reads constantsData set by initStrings, the constructor
        // reads constants and storeKey, and loadEntries adds to entries, so the Vector must exist
        // before the instance is built.
        initStrings();
        initConstants();
        entries = new Vector();
        instance = new EntryListScreen2();
    }

    public EntryListScreen2() {
        // Runs before the commands are built because it needs only the static state; each
        // construction appends the stored entries to the shared Vector without emptying it first.
        this.loadEntries();
        this.clearCommand = new Command(clearCommandLabel, constants[0], constants[1]);
        this.addCommand = new Command(addCommandLabel, constants[1], constants[1]);
        this.removeCommand = new Command(removeCommandLabel, constants[1], constants[2]);
        this.saveCommand = new Command("", constants[3], constants[1]);
        this.backCommand = new Command(backCommandLabel, constants[0], constants[1]);
    }

    public static EntryListScreen2 getInstance() {
        if (opaqueFlag != opaqueFlag) {
            // do nothing
        }
        if (instance == null) {
            instance = new EntryListScreen2();
        }
        return instance;
    }

    /**
     * Commands are matched by identity against the fields, so only Command objects created in the
     * constructor trigger any branch.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag) {
        }
        if (command == this.clearCommand) {
            // The record store is deleted first and then written again with the current entries,
            // each followed by "-", so two entries a and b come out as "a-b-".
            deleteStore(storeKey);
            if (entries.size() <= 0) {
                saveEntries(constants[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = constants[4]; i < entries.size(); i++) {
                    String entry = (String) entries.elementAt(i);
                    sb.append(entry + "-");
                }
                saveEntries(constants[1], sb.toString());
            }
            // Control leaves this screen for GameCanvas.instance before the message is shown
            // through Settings2.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            Settings2.showMessage(clearedMessage);
        }
        if (command == this.addCommand) {
            // A new add form and text field are built on every add, so any earlier input is
            // dropped; both of its commands come back to this listener.
            this.addForm = new Form(addFormTitle);
            this.inputField = new TextField(inputLabel, null, constants[5], constants[4]);
            this.addForm.append(this.inputField);
            this.addForm.addCommand(this.saveCommand);
            this.addForm.addCommand(this.backCommand);
            this.addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.addForm);
        }
        if (command == this.removeCommand) {
            // getSelectedIndex is negative when nothing is selected, and then the command does
            // nothing.
            int idx = this.choiceGroup.getSelectedIndex();
            if (idx < 0) {
                return;
            }
            String selected = this.choiceGroup.getString(idx);
            // Only the first entry equal to the selected text is removed, and the list is redrawn
            // only when a match was found.
            for (int i = constants[4]; i < entries.size(); i++) {
                String entry = (String) entries.elementAt(i);
                if (selected.equals(entry)) {
                    entries.removeElementAt(i);
                    this.refreshList();
                    return;
                }
            }
        } else {
            // Back and save are checked only when the command is not remove, because remove
            // returns or ends inside the branch above.
            if (command == this.backCommand) {
                this.refreshList();
            }
            if (command == this.saveCommand) {
                String str;
                // Empty input is not added, but the list screen is still shown again, so save with
                // no text behaves like back.
                if (!(str = this.inputField.getString()).equals("")) {
                    entries.addElement(str);
                }
                this.refreshList();
            }
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
        }
        clearCommandLabel = decodeString(new byte[]{});
        addCommandLabel = decodeString(new byte[]{});
        removeCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        listTitle = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{});
        clearedMessage = decodeString(new byte[]{});
        addFormTitle = decodeString(new byte[]{});
        inputLabel = decodeString(new byte[]{});
        defaultEntries = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
        }
        // Every four chars of the decoded data form one int constant.
        String data = constantsData;
        // Any chars left over after the last full group of four are ignored; for example, the
        // chars 0, 0, 1, 2 pack big-endian into 1 * 256 + 2 = 258.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    public static boolean containsEntry(String entry) {
        if (opaqueFlag != opaqueFlag) {
        }
        // The argument passes through ImageCodec.decode first, so callers pass the encoded form
        // and the check runs against the decoded text.
        return entries.contains(ImageCodec.decode(entry));
    }

    private static void saveEntries(int index, String entries) {
        if (opaqueFlag != opaqueFlag) {
        }
        // The whole joined string replaces the value stored under storeKey through RMS.saveString.
        RMS.saveString(storeKey, entries);
    }

    private static void loadEntries() {
        if (opaqueFlag != opaqueFlag) {
        }
        // If nothing is stored, readStore returns defaultEntries, and in that case the loop below
        // is skipped and entries stays as it was.
        String stored = readStore(constants[1], defaultEntries);
        if (!stored.equals(defaultEntries)) {
            String delimiter = "-";
            Vector list = new Vector();
            // A final "-" is added only when it is missing, so the last piece is terminated;
            // strings written by the clear command already end with one.
            if (!stored.endsWith(delimiter)) {
                stored = stored + delimiter;
            }
            int pos = constants[4];
            // Each piece between two delimiters becomes one entry, and pos moves past each
            // delimiter. Two delimiters in a row therefore produce an empty entry.
            for (int next = stored.indexOf(delimiter); next != constants[6]; next = stored.indexOf(delimiter, pos)) {
                list.addElement(stored.substring(pos, next));
                pos = next + delimiter.length();
            }
            String[] arr = new String[list.size()];
            list.copyInto(arr);
            for (int i = constants[4]; i < arr.length; i++) {
                entries.addElement(arr[i]);
            }
        }
    }

    private static String readStore(int index, String defValue) {
        if (opaqueFlag != opaqueFlag) {
        }
        String entries;
        // A null result from RMS.loadString means nothing is stored, and the caller's default is
        // returned instead.
        if ((entries = RMS.loadString(storeKey)) == null) {
            return defValue;
        }
        return entries;
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
        }
        // The last two bytes hold the checksum, and the rest is the payload. Each payload byte is
        // XORed with (i * 13) & 255 and with one key byte, and then a second key byte is
        // subtracted modulo 256. Key positions wrap every sixteen bytes.
        int realLen = data.length - 2;
        byte[] decoded = new byte[realLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < realLen; i++) {
            int a = data[i] & 255;
            int b = (i * 13) & 255;
            int c = key[(i * 7 + 3) & 15] & 255;
            decoded[i] = (byte) (((a ^ b ^ c) - (key[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < realLen; i++) {
            // This is a rolling hash kept to 16 bits; for example, decoded bytes 1 and 2 give 1 *
            // 31 + 2 = 33.
            checksum = (checksum * 31 + (decoded[i] & 255)) & 65535;
        }
        // The stored checksum is read big-endian from the two trailing bytes.
        int expected = ((data[realLen] & 255) << 8) | (data[realLen + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, realLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void deleteStore(String key) {
        if (opaqueFlag != opaqueFlag) {
        }
        try {
            // Exceptions are swallowed, so clearing goes on to rewrite the store even when no
            // store exists yet.
            RecordStore.deleteRecordStore(key);
        } catch (Exception e) {
        }
    }

    public final void refreshList() {
        if (opaqueFlag != opaqueFlag) {
        }
        // With no entries, the form has no choice group and no remove command, so removeCommand
        // can only arrive when choiceGroup was built in the other branch.
        if (entries.size() <= 0) {
            this.listForm = new Form(listTitle);
            this.listForm.addCommand(this.clearCommand);
            this.listForm.addCommand(this.addCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        } else {
            try {
                // If loading fails, icon keeps its previous value, which is null the first time;
                // each entry is then appended with that image.
                this.icon = Image.createImage(iconPath);
            } catch (Exception e) {
            }
            this.listForm = new Form(listTitle);
            this.choiceGroup = new ChoiceGroup((String) null, constants[1]);
            for (int i = constants[4]; i < entries.size(); i++) {
                String entry = (String) entries.elementAt(i);
                this.choiceGroup.append(entry, this.icon);
            }
            this.listForm.append(this.choiceGroup);
            this.listForm.addCommand(this.clearCommand);
            this.listForm.addCommand(this.addCommand);
            this.listForm.addCommand(this.removeCommand);
            this.listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(this.listForm);
        }
    }
}
