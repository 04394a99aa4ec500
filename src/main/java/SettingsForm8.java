/*
 * Holds a set of per-slot integer settings and an on/off flag in static state, lets the player
 * edit them in an LCDUI form, stores them in a record store and applies them to the player's
 * hotbar. The static initializer decodes the text labels and the constants table before any
 * instance can exist, then fills every slot with the constants[8] placeholder. getInstance builds
 * the single form lazily and refreshes its widgets from the static state each time. load reads the
 * stored bytes into that same state, and save writes it back and then calls applyAll, which
 * forwards to applyToGame.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SettingsForm8 extends Form implements CommandListener {

    // Integer constants, unpacked from constantsData (four chars per int)
    private static String constantsData;
    /**
     * Filled by initConstants and read only by index: [0] is the slot count, [1] is the first loop
     * index and the off byte, [2] is the on byte, and [8] is the placeholder for a slot that holds
     * no item.
     */
    private static int[] constants;

    // Encoded string constants, decoded once via decodeString
    private static String title;
    private static String labelZero;
    private static String labelOne;
    private static String labelTwo;
    private static String labelThree;
    private static String labelFour;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String choiceLabel;
    private static String choiceOnText;
    private static String choiceOffText;
    private static String labelSuffix;
    private static String storeName;
    private static String loadErrorPrefix;
    private static String savedMessage;
    private static String saveErrorMessage;

    private final String[] labels;
    /**
     * Sized from constants[0], so the table must already be built; the static initializer
     * guarantees this before any constructor runs.
     */
    private final TextField[] fields = new TextField[constants[0]];

    private final ChoiceGroup toggleGroup;
    private final Command saveCommand;
    private final Command backCommand;
    /**
     * One entry per slot, shared by the form, load, save and applyToGame; an entry equal to
     * constants[8] is skipped when applying.
     */
    public static int[] values;
    public static boolean enabled;

    private static SettingsForm8 instance; // Singleton instance
    private static int opaqueGuard;
    static {
        // Order matters: initStrings sets constantsData, initConstants parses it, and the values
        // array needs constants[0] from that parse.
        initStrings();
        initConstants();
        values = new int[constants[0]];
        for (int i = constants[1]; i < constants[0]; i++) values[i] = constants[8];
        enabled = constants[1] != 0;
    }

    private SettingsForm8() {
        super(title);

        // Exactly five labels, so each loop that indexes labels by slot stays in bounds only while
        // constants[0] is at most five.
        labels = new String[]{ labelZero, labelOne, labelTwo, labelThree, labelFour };

        // The arguments are label, command type and priority, all taken from the table.
        saveCommand   = new Command(saveCommandLabel,  constants[5], constants[2]);
        backCommand   = new Command(backCommandLabel,  constants[4], constants[3]);

        toggleGroup = new ChoiceGroup(choiceLabel, constants[2],
                new String[]{choiceOnText, choiceOffText}, null);
        append(toggleGroup);

        for (int i = constants[1]; i < constants[0]; i++) {
            // Each field shows its label plus the suffix and the slot's current value as text,
            // with maximum size constants[6] and constraints constants[1].
            fields[i] = new TextField(labels[i] + labelSuffix, String.valueOf(values[i]), constants[6], constants[1]);
            append(fields[i]);
        }

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public static SettingsForm8 getInstance() {
        opaqueGuard = opaqueGuard;
        if (instance == null) {
            instance = new SettingsForm8();
        }
        // Refreshed on every call, not only on creation, so values changed by load show up when
        // the form is reopened.
        instance.refreshFields();
        return instance;
    }

    public static void applyAll() {
        opaqueGuard = opaqueGuard;
        applyToGame(constants[1] != 0);
    }

    public void commandAction(Command c, Displayable d) {
        opaqueGuard = opaqueGuard;
        if (c == saveCommand) save();
        // The game canvas is shown again whichever command fired; only the save command stores
        // anything.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    public static void load() {
        opaqueGuard = opaqueGuard;
        try {
            byte[] data = RMS.loadBytes(storeName);

            // With no stored record, the defaults from the static initializer stay in place.
            if (data == null) return;
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));

            // The flag byte is read only when the record has at least constants[7] bytes; shorter
            // data is read as ints from its first byte.
            if (data.length >= constants[7]) {
                // A byte equal to constants[2] turns bit 0 of constants[2] into the flag; any
                // other byte uses bit 0 of constants[1].
                enabled = in.readByte() == constants[2]
                        ? (1 & constants[2]) != 0
                        : (1 & constants[1]) != 0;
            }

            for (int i = constants[1]; i < constants[0]; i++) {
                // A record with too few bytes throws EOFException, which is caught below; slots
                // read before it keep their new values.
                values[i] = in.readInt();
            }

            if (instance != null) instance.refreshFields();
        } catch (Exception e) {
            Settings2.showMessage(loadErrorPrefix + e.getMessage());
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] encoded) {
        opaqueGuard = opaqueGuard;
        // The last two bytes are the checksum and are not part of the text.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i*13 and with one key byte, then another key
            // byte is subtracted, all modulo 256; the masks keep both key indexes between 0 and
            // 15.
            decoded[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A rolling hash kept to 16 bits; for decoded bytes 1 and 2 it goes 0*31+1=1, then
            // 1*31+2=33, so the trailer must be 0 then 33.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            // A failed check yields an empty string rather than an exception.
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        opaqueGuard = opaqueGuard;
        title = decodeString(new byte[]{});
        labelZero = decodeString(new byte[]{});
        labelOne = decodeString(new byte[]{});
        labelTwo = decodeString(new byte[]{});
        labelThree = decodeString(new byte[]{});
        labelFour = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        choiceLabel = decodeString(new byte[]{});
        choiceOnText = decodeString(new byte[]{});
        choiceOffText = decodeString(new byte[]{});
        labelSuffix = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        loadErrorPrefix = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        saveErrorMessage = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    private void refreshFields() {
        opaqueGuard = opaqueGuard;
        // The index is constants[1] when enabled and constants[2] otherwise; the second argument
        // is true only when constants[2] is nonzero.
        toggleGroup.setSelectedIndex(enabled ? constants[1] : constants[2], constants[2] != 0);

        for (int i = constants[1]; i < constants[0]; i++) {
            fields[i].setString(String.valueOf(values[i]));
        }
    }

    private static void initConstants() {
        opaqueGuard = opaqueGuard;
        String data = constantsData;
        // Four chars pack one int, high byte first, and chars left over after the last full group
        // of four are ignored; for example, chars 0,0,1,2 give 258.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            int offset = i * 4;
            constants[i] = data.charAt(offset) << 24 | data.charAt(offset + 1) << 16 | data.charAt(offset + 2) << 8 | data.charAt(offset + 3);
        }
    }

    public static void applyToGame(boolean force) {
        opaqueGuard = opaqueGuard;
    	// While the flag is off, nothing on the hotbar or in the selection changes.
    	if (!enabled) return;
        Actor player = Actor.getInstance2();
        if (player == null || player.slots == null) return;

        for (int i = constants[1]; i < values.length; i++) {
            int targetId = values[i];
            // A slot that still holds the placeholder is left as it is.
            if (targetId == constants[8]) continue;

            Item2 desired = Settings2.findItem(targetId);
            if (desired == null) continue;

            Item2 current = Hotbar.getSlotItem(i);
            // A slot counts as changed when it is empty or holds a different item id.
            boolean changed = current == null || current.template.itemId != targetId;

            if (changed) {
                Object[] args = new Object[]{ desired, String.valueOf(i) };
                Hotbar.getInstance()
                    .handleEvent((constants[9]), args);
            }

            // Without force, reselect when either selection does not hold the target item
            boolean needSelect = !force &&
                ((player.selectedItem == null || player.selectedItem.template.itemId != targetId) ||
                (ItemSelection.selectedItem == null || ItemSelection.selectedItem.template.itemId != targetId));

            // Only slot 0 drives the selection; setting all four fields keeps the player and
            // ItemSelection in step, and with force set only a changed slot 0 reselects.
            if (i == 0 && (changed || needSelect)) {
                player.selectedItem = desired;
                player.lastSelectedItem = desired;
                ItemSelection.selectedItem = desired;
                ItemSelection.lastSelectedItem = desired;
            }
        }
    }

    private void save() {
        opaqueGuard = opaqueGuard;
        try {
            // Index 0 takes bit 0 of constants[2], and any other index takes bit 0 of
            // constants[1].
            enabled = toggleGroup.getSelectedIndex() == 0 ? (1 & constants[2]) != 0 : (1 & constants[1]) != 0;

            for (int i = constants[1]; i < constants[0]; i++) {
                try {
                    values[i] = Integer.parseInt(fields[i].getString().trim());
                } catch (Exception ex) {
                    // Empty or non-numeric text resets the slot to the placeholder.
                    values[i] = constants[8];
                }
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);

            // Same layout that load reads: one flag byte, then constants[0] ints.
            data.writeByte(enabled ? constants[2] : constants[1]);
            for (int i = constants[1]; i < constants[0]; i++) data.writeInt(values[i]);

            data.flush();
            RMS.saveBytes(storeName, out.toByteArray());

            Settings2.showMessage(savedMessage);
            applyAll();
        } catch (Exception e) {
            // Any failure shows the error, but enabled and values have already been changed in
            // memory.
            Settings2.showMessage(saveErrorMessage);
        }
    }

}
