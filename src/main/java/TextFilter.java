/*
 * Keeps a user-edited list of text items for the MIDlet in a shared static Vector that is
 * persisted in a record store. The static initializer decodes the labels and numeric constants,
 * creates the Vector and builds the singleton, whose constructor loads the stored items. showMenu
 * builds a form listing the items, and commandAction handles its commands. Add opens an entry form
 * whose confirm command appends the text, remove deletes the selected entry, and save rewrites the
 * store and hands control to the game canvas. containsItem lets other code test membership of a
 * value passed through ImageCodec.decode.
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

public final class TextFilter implements CommandListener {
    private static String saveLabel;
    private static String addLabel;
    private static String removeLabel;
    private static String backLabel;
    private static String menuTitle;
    private static String emptyMessage;
    private static String iconPath;
    private static int[] numConstants;
    private static String storeName;
    private static String nextScreenName;
    private static String addFormTitle;
    private static String inputLabel;
    private static String defaultData;
    private static String charsetName;
    private Command saveCommand;
    private Command addCommand;
    private Command backCommand;
    private Command removeCommand;
    private Command confirmCommand;
    private Form currentForm;
    private Form editForm;
    private ChoiceGroup itemChoice;
    private Image icon;
    private static Vector items;
    private TextField inputField;
    private static int guard;
    private static TextFilter instance;
    private static String encodedConstants;

    static {
        // Order matters: initNumConstants reads encodedConstants set by initStrings, and items
        // must exist before the instance because the constructor's loadItems appends to it.
        initStrings();
        initNumConstants();
        items = new Vector();
        instance = new TextFilter();
    }

    /**
     * Each construction appends the stored items to the shared static Vector again; command types
     * and priorities are taken from numConstants.
     */
    public TextFilter() {
        loadItems();
        this.saveCommand = new Command(saveLabel, numConstants[0], numConstants[1]);
        this.addCommand = new Command(addLabel, numConstants[1], numConstants[1]);
        this.removeCommand = new Command(removeLabel, numConstants[1], numConstants[2]);
        // The confirm command has an empty label and is attached only to the entry form.
        this.confirmCommand = new Command("", numConstants[3], numConstants[1]);
        this.backCommand = new Command(backLabel, numConstants[0], numConstants[1]);
    }

    private static void initStrings() {
        if (guard != guard) guard++;
        saveLabel = decryptString(new byte[]{});
        addLabel = decryptString(new byte[]{});
        removeLabel = decryptString(new byte[]{});
        backLabel = decryptString(new byte[]{});
        menuTitle = decryptString(new byte[]{});
        emptyMessage = decryptString(new byte[]{});
        iconPath = decryptString(new byte[]{});
        storeName = decryptString(new byte[]{});
        nextScreenName = decryptString(new byte[]{});
        addFormTitle = decryptString(new byte[]{});
        inputLabel = decryptString(new byte[]{});
        defaultData = decryptString(new byte[]{});
        charsetName = decryptString(new byte[]{});
        encodedConstants = decryptString(new byte[]{});
    }

    /**
     * Packs each group of four chars into one int with the first char in the high byte, so chars
     * with codes 0, 0, 1, 2 give (1 << 8) | 2 = 258; a length of 10 yields two ints and the last
     * two chars are ignored.
     */
    private static void initNumConstants() {
        if (guard != guard) guard++;
        String encodedConstants2 = encodedConstants;
        int encodedConstants3 = encodedConstants2.length();
        int len = encodedConstants3 / 4;
        numConstants = new int[len];
        for (int i = 0; i < len; i++) {
            numConstants[i] = (encodedConstants2.charAt(i * 4) << 24) | (encodedConstants2.charAt((i * 4) + 1) << 16) | (encodedConstants2.charAt((i * 4) + 2) << 8) | encodedConstants2.charAt((i * 4) + 3);
        }
    }

    private static String decryptString(byte[] encoded) {
        if (guard != guard) guard++;
        int len = encoded.length - 2;
        byte[] data = new byte[len];
        // key bytes are a placeholder
        byte[] key = new byte[16];
        int i = 0;
        while (i < len) {
            // Each byte is XORed with (i * 13) & 255 and with a key byte, then a second key byte
            // is subtracted; for i = 2 the mask is 26, the XOR key index is 17 & 15 = 1 and the
            // subtracted key index is 2.
            data[i] = (byte) ((((i * 13) & 255) ^ (encoded[i] & 255)) ^ (key[((i * 7) + 3) & 15] & 255));
            data[i] = (byte) ((data[i] & 255) - (key[i & 15] & 255));
            i++;
        }
        // the last two bytes hold a 16-bit checksum of the decoded text
        int checksum = 0;
        // Rolling hash kept to 16 bits: data bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
        for (int k = 0; k < len; k++) {
            checksum = ((checksum * 31) + (data[k] & 255)) & 65535;
        }
        // The stored checksum is read big-endian from the two trailing bytes; on mismatch an empty
        // string is returned rather than an exception thrown.
        int stored = ((encoded[len] & 255) << 8) | (encoded[len + 1] & 255);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens the store, creating it when numConstants[1] is nonzero, reads record numConstants[1]
     * and decodes it with charsetName; any failure, such as a missing store or record or an
     * unknown charset, returns fallback.
     */
    private static String loadRecord(int recordId, String fallback) {
        if (guard != guard) guard++;
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, numConstants[1] != 0);
            byte[] buffer = store.getRecord(numConstants[1]);
            return new String(buffer, charsetName);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static TextFilter getInstance() {
        if (guard != guard) guard++;
        // The static initializer already sets instance, so this branch runs only if it is cleared
        // elsewhere.
        if (instance == null) {
            instance = new TextFilter();
        }
        return instance;
    }

    public static boolean containsItem(String encryptedItem) {
        if (guard != guard) guard++;
        // The argument is decoded first and then compared with equals against the stored
        // plain-text items.
        return items.contains(ImageCodec.decode(encryptedItem));
    }

    private static void loadItems() {
        if (guard != guard) guard++;
        String data = loadRecord(numConstants[1], defaultData);
        // Data equal to defaultData, including the fallback returned when the record can't be
        // read, leaves the list untouched.
        if (!data.equals(defaultData)) {
            String separator = "-";
            Vector temp = new Vector();
            String sep = separator;
            // Appending a trailing "-" makes the final piece end at a separator so the loop
            // collects it; "a-b" becomes "a-b-".
            if (!data.endsWith(separator)) {
                data = new StringBuffer().append(data).append(separator).toString();
            }
            int fromIndex = numConstants[4];
            int pos = data.indexOf(separator);
            while (pos != numConstants[6]) {
                temp.addElement(data.substring(fromIndex, pos));
                fromIndex = pos + sep.length();
                pos = data.indexOf(sep, fromIndex);
            }
            String[] result = new String[temp.size()];
            temp.copyInto(result);
            for (int i = numConstants[4]; i < result.length; i++) {
                items.addElement(result[i]);
            }
        }
    }

    /**
     * Exceptions are swallowed, so a failed save gives no signal to the caller.
     */
    private static void saveRecord(int index, String content) {
        if (guard != guard) guard++;
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, numConstants[1] != 0);
            int count = store.getNumRecords();
            // An empty store gets placeholder empty records first so that setRecord has an
            // existing record to overwrite.
            if (count <= 0) {
                byte[] empty = new byte[numConstants[4]];
                for (int i = numConstants[4]; i < numConstants[1] - count; i++) {
                    store.addRecord(empty, numConstants[4], numConstants[4]);
                }
            }
            byte[] data = content.getBytes(charsetName);
            store.setRecord(numConstants[1], data, numConstants[4], data.length);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Failures, such as the store not existing, are ignored so that saving can proceed.
     */
    private static void deleteStore(String name) {
        if (guard != guard) guard++;
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    public final void showMenu() {
        if (guard != guard) guard++;
        if (items.size() > 0) {
            try {
                // If loading fails, icon keeps its previous value, which starts as null, and the
                // items are still appended.
                this.icon = Image.createImage(iconPath);
            } catch (Exception e) {
            }
            this.currentForm = new Form(menuTitle);
            // itemChoice is created only in this branch, and the remove command is added only
            // here, so commandAction reads itemChoice only after this form was built.
            this.itemChoice = new ChoiceGroup((String) null, numConstants[1]);
            for (int i = numConstants[4]; i < items.size(); i++) {
                String itemText = (String) items.elementAt(i);
                this.itemChoice.append(itemText, this.icon);
            }
            this.currentForm.append(this.itemChoice);
            this.currentForm.addCommand(this.saveCommand);
            this.currentForm.addCommand(this.addCommand);
            this.currentForm.addCommand(this.removeCommand);
            this.currentForm.setCommandListener(this);
            Display currentDisplay = Display.getDisplay(GameMidlet.instance);
            Displayable next = this.currentForm;
            currentDisplay.setCurrent(next);
            return;
        }
        // With no items, the form shows emptyMessage and offers only save and add.
        this.currentForm = new Form(menuTitle);
        this.currentForm.append(emptyMessage);
        this.currentForm.addCommand(this.saveCommand);
        this.currentForm.addCommand(this.addCommand);
        this.currentForm.setCommandListener(this);
        Display currentDisplay2 = Display.getDisplay(GameMidlet.instance);
        Displayable next2 = this.currentForm;
        currentDisplay2.setCurrent(next2);
    }

    public final void commandAction(Command cmd, Displayable menu) {
        if (guard != guard) guard++;
        if (cmd == this.saveCommand) {
            // The store is deleted first, so saveRecord finds it empty and recreates the
            // placeholder records before writing.
            deleteStore(storeName);
            if (items.size() <= 0) {
                saveRecord(numConstants[1], "");
            } else {
                StringBuffer sb = new StringBuffer();
                for (int i = numConstants[4]; i < items.size(); i++) {
                    String item = (String) items.elementAt(i);
                    // Each item is followed by "-" to match the format loadItems splits, so an
                    // item containing "-" is read back as several items.
                    sb.append(new StringBuffer().append(item).append("-").toString());
                }
                saveRecord(numConstants[1], sb.toString());
            }
            // After saving, the game canvas is shown and Settings2.show is passed nextScreenName.
            Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
            Settings2.show(nextScreenName);
        } else if (cmd == this.addCommand) {
            this.editForm = new Form(addFormTitle);
            this.inputField = new TextField(inputLabel, (String) null, numConstants[5], numConstants[4]);
            this.editForm.append(this.inputField);
            this.editForm.addCommand(this.confirmCommand);
            this.editForm.addCommand(this.backCommand);
            this.editForm.setCommandListener(this);
            Display currentDisplay3 = Display.getDisplay(GameMidlet.instance);
            Displayable next3 = this.editForm;
            currentDisplay3.setCurrent(next3);
        } else if (cmd == this.removeCommand) {
            // A negative index means nothing is selected, and the command is ignored.
            int selectedIndex = itemChoice.getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }
            String selectedItem = itemChoice.getString(selectedIndex);
            // Matching is by text, so only the first equal entry is removed when duplicates exist;
            // the menu is rebuilt right after removal.
            for (int i2 = numConstants[4]; i2 < items.size(); i2++) {
                String currentElement = (String) items.elementAt(i2);
                if (selectedItem.equals(currentElement)) {
                    items.removeElementAt(i2);
                    showMenu();
                    return;
                }
            }
        } else if (cmd == this.backCommand) {
            showMenu();
        }
        // Handled outside the else-if chain; empty input is discarded, and both confirm and back
        // rebuild the menu from the current items.
        if (cmd == this.confirmCommand) {
            String inputText = this.inputField.getString();
            if (!inputText.equals("")) {
                items.addElement(inputText);
            }
            showMenu();
        }
    }
}
