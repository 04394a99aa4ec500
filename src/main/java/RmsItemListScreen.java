/*
 * Gives the same add, remove and save list of names as a Form, but reads and writes through
 * RMS.loadString and RMS.saveString under storeName, while deletion still calls RecordStore
 * directly. The static string fields are decoded in textual order before the static block runs,
 * and the static block then fills numbers and builds the single instance, whose constructor loads
 * the stored names into the shared items vector. showItems and commandAction follow the same flow
 * between the list form, the add form and the game canvas. When the list is empty, the form shows
 * only its title and the save and add commands.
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

public final class RmsItemListScreen implements CommandListener {
    /**
     * Static field initializers run in textual order before the static block, so every decoded
     * value here is ready when initNumbers and the constructor run.
     */
    private final static String saveLabel = decodeChecked(new byte[]{});
    private final static String addLabel = decodeChecked(new byte[]{});
    private final static String removeLabel = decodeChecked(new byte[]{});
    private final static String cancelLabel = decodeChecked(new byte[]{});
    private final static String listTitle = decodeChecked(new byte[]{});
    /**
     * The only string here decoded from explicit bytes; the image path that showItems loads.
     */
    private final static String iconPath = decodeChecked(new byte[]{(byte) 0xc0, 0x4c, 0x37, (byte) 0xbc,
            (byte) 0xdb, (byte) 0xec, (byte) 0x89, 0x00, 0x54, 0x38, 0x10, (byte) 0xeb});
    private final static String storeName = decodeChecked(new byte[]{});
    private final static String returnKey = decodeChecked(new byte[]{});
    private final static String addTitle = decodeChecked(new byte[]{});
    private final static String fieldLabel = decodeChecked(new byte[]{});
    private final static String defaultValue = decodeChecked(new byte[]{});

    /**
     * Not final, but set once here and read only by initNumbers.
     */
    private static String numberTableText = decodeChecked(new byte[]{});

    /**
     * Supplies command types, priorities, loop starts and text field settings, and stays null
     * until initNumbers runs in the static block.
     */
    private static int[] numbers;
    private static RmsItemListScreen instance;
    /**
     * Declared before the static block, so it already exists when the constructor's loadItems
     * appends to it; shared by every instance and by containsItem.
     */
    private static final Vector items = new Vector();
    /**
     * Cleared on entry by every method below and never read for anything else.
     */
    private static int guard;
    private Form menuForm;
    private Form addForm;
    private ChoiceGroup choiceGroup;
    private Image icon;
    private TextField nameField;

    private Command saveCommand;
    private Command addCommand;
    private Command removeCommand;
    private Command confirmCommand;
    private Command backCommand;

    /**
     * Depends on numbers and items being set, which the static initialization order guarantees.
     */
    public RmsItemListScreen() {
        loadItems();
        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        addCommand = new Command(addLabel, numbers[1], numbers[1]);
        removeCommand = new Command(removeLabel, numbers[1], numbers[2]);
        confirmCommand = new Command("", numbers[3], numbers[1]);
        backCommand = new Command(cancelLabel, numbers[0], numbers[1]);
    }

    /**
     * Passes the joined names to RMS.saveString under storeName; the slot argument plays no part
     * in the call.
     */
    private static void saveToStore(int slot, String text) {
        if (guard != 0) {
            guard = 0;
        }
        RMS.saveString(storeName, text);
    }

    /**
     * Vector.contains uses equals, so only an exact match of the decoded name counts.
     */
    public static boolean containsItem(String name) {
        if (guard != 0) {
            guard = 0;
        }
        return items.contains(ImageCodec.decode(name));
    }

    static {
        // initNumbers must come before the constructor, which reads numbers.
        initNumbers();
        instance = new RmsItemListScreen();
    }

    /**
     * An empty list gets a form with only save and add; remove appears only when a ChoiceGroup
     * exists for it to read.
     */
    public final void showItems() {
        if (guard != 0) {
            guard = 0;
        }
        if (items.size() <= 0) {
            menuForm = new Form(listTitle);
            menuForm.addCommand(saveCommand);
            menuForm.addCommand(addCommand);
            menuForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(menuForm);
            return;
        }

        try {
            // A failed load leaves icon as it was, null until one load succeeds, and the entries
            // are appended with that image.
            icon = Image.createImage(iconPath);
        } catch (Exception exception) {
        }

        menuForm = new Form(listTitle);
        // Rebuilt on each call so its indices match the current items.
        choiceGroup = new ChoiceGroup(null, numbers[1]);
        for (int index = numbers[4]; index < items.size(); index++) {
            String item = (String) items.elementAt(index);
            choiceGroup.append(item, icon);
        }
        menuForm.append(choiceGroup);
        menuForm.addCommand(saveCommand);
        menuForm.addCommand(addCommand);
        menuForm.addCommand(removeCommand);
        menuForm.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(menuForm);
    }

    /**
     * A null result from RMS.loadString is replaced by fallback, which loadItems then treats as
     * "nothing stored".
     */
    private static String loadStore(int slot, String fallback) {
        if (guard != 0) {
            guard = 0;
        }
        String value = RMS.loadString(storeName);
        return value == null ? fallback : value;
    }

    public static RmsItemListScreen getInstance() {
        if (guard != 0) {
            guard = 0;
        }
        if (instance == null) {
            instance = new RmsItemListScreen();
        }
        return instance;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (guard != 0) {
            guard = 0;
        }
        // Save deletes the RecordStore named storeName, writes the joined names through
        // RMS.saveString, then returns to GameCanvas.instance and calls Settings2.show with
        // returnKey.
        if (command == saveCommand) {
            deleteStore(storeName);
            if (items.size() <= 0) {
                saveToStore(numbers[1], "");
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int index = numbers[4]; index < items.size(); index++) {
                    String item = (String) items.elementAt(index);
                    // "-" separates the names, so a "-" inside a name is stored as U+001F
                    buffer.append(item.replace('-', '\u001f') + "-");
                }
                saveToStore(numbers[1], buffer.toString());
            }
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            Settings2.show(returnKey);
        }

        if (command == addCommand) {
            addForm = new Form(addTitle);
            // The field's maximum size is numbers[5] and its constraints are numbers[4].
            nameField = new TextField(fieldLabel, null, numbers[5], numbers[4]);
            addForm.append(nameField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(backCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.instance).setCurrent(addForm);
        }

        if (command == removeCommand) {
            // A result of -1 means nothing is selected, and the list stays unchanged.
            int selectedIndex = choiceGroup.getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }
            String selected = choiceGroup.getString(selectedIndex);
            // Only the first entry equal to the selected label is removed, even when names repeat.
            for (int index = numbers[4]; index < items.size(); index++) {
                if (selected.equals((String) items.elementAt(index))) {
                    items.removeElementAt(index);
                    showItems();
                    return;
                }
            }
            return;
        }

        if (command == backCommand) {
            showItems();
        }

        // Empty text is ignored, while duplicates are accepted; nothing is persisted until save.
        if (command == confirmCommand) {
            String typed = nameField.getString();
            if (!typed.equals("")) {
                items.addElement(typed);
            }
            showItems();
        }
    }

    /**
     * Errors such as a missing store are ignored, so saving goes ahead whether or not deletion
     * worked.
     */
    private static void deleteStore(String name) {
        if (guard != 0) {
            guard = 0;
        }
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception exception) {
        }
    }

    /**
     * When the loaded text differs from defaultValue, it is split on "-" with U+001F restored to
     * "-" in each piece, and the pieces are appended to items in order.
     */
    private static void loadItems() {
        if (guard != 0) {
            guard = 0;
        }
        String stored = loadStore(numbers[1], defaultValue);
        if (!stored.equals(defaultValue)) {
            String separator = "-";
            Vector parts = new Vector();

            if (!stored.endsWith(separator)) {
                stored = stored + separator;
            }
            int start = numbers[4];
            int found = stored.indexOf(separator);
            // Stops when indexOf returns the value held in numbers[6]; "p-q" gets a trailing "-"
            // first, then yields "p" and "q".
            while (found != numbers[6]) {
                parts.addElement(stored.substring(start, found).replace('\u001f', '-'));
                start = found + separator.length();
                found = stored.indexOf(separator, start);
            }

            String[] names = new String[parts.size()];
            parts.copyInto(names);
            for (int idx = numbers[4]; idx < names.length; idx++) {
                items.addElement(names[idx]);
            }
        }
    }

    // Builds the integer table from the decoded text, four characters per value.
    private static void initNumbers() {
        if (guard != 0) {
            guard = 0;
        }
        String table = numberTableText;
        // Leftover characters past the last full group of four are ignored.
        int count = table.length() / 4;
        numbers = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Packs four characters high to low; the characters 0, 0, 0, 7 give 7.
            numbers[idx] = (table.charAt(idx * 4) << 24)
                    | (table.charAt(idx * 4 + 1) << 16)
                    | (table.charAt(idx * 4 + 2) << 8)
                    | table.charAt(idx * 4 + 3);
        }
    }

    // Decodes an embedded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeChecked(byte[] data) {
        if (guard != 0) {
            guard = 0;
        }
        // The final two bytes hold the checksum and are not decoded.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};

        // Each byte is XORed with the low byte of idx*13 and with key[(idx*7+3) & 15], then
        // key[idx & 15] is subtracted, keeping 8 bits.
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx] & 0xFF;
            value ^= (idx * 13) & 0xFF;
            value ^= key[(idx * 7 + 3) & 0x0F] & 0xFF;
            value -= key[idx & 0x0F] & 0xFF;
            decoded[idx] = (byte) (value & 0xFF);
        }

        // A 16-bit hash with multiplier 31, compared with the big-endian stored value; a mismatch
        // gives "".
        int checksum = 0;
        for (int k = 0; k < len; k++) {
            checksum = (checksum * 31 + (decoded[k] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception exception) {
        }
        return "";
    }
}
