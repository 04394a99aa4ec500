/*
 * Provides a settings screen on an LCDUI Form with two choice groups and six numeric text fields,
 * backed by public static values that other code reads directly. The static initializer assigns
 * labels, storage keys and a table of integer constants, then loads the flags from RMS. The
 * constructor copies the static values into the widgets. The OK command copies them back, writes
 * them to RMS and may send them over the network. Three text forms hold the same twelve values in
 * one order, and loadValues parses the semicolon form back.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SettingsForm7 extends Form implements CommandListener {
    private static int guard;
    /**
     * Constant table built by initNumbers from numberData; every label slot, widget size, command
     * type and stored flag code in this class is read from it, so nothing here works before the
     * static initializer has run.
     */
    private static int[] numbers;
    private static String numberData;
    private static String keyDItem0;
    private static String keyDItem1;
    private static String keyDItem2;
    private static String keyDItem3;
    private static String keyEZ;
    private static String keyFA;
    private static String keySaveString;
    private static String keyKeySave;
    private static String formTitle;
    private static String dGroupTitle;
    private static String dItem0Label;
    private static String dItem1Label;
    private static String dItem2Label;
    private static String dItem3Label;
    private static String eGroupTitle;
    private static String eItem0Label;
    private static String eItem1Label;
    private static String eItem2Label;
    private static String wLabel;
    private static String xLabel;
    private static String yLabel;
    private static String zLabel;
    private static String aaLabel;
    private static String abLabel;
    private static String okLabel;
    private static String cancelLabel;
    private static String savedMessage;
    private static String savePrefix;
    private static String displayPrefix;
    public static boolean dItem1Selected;
    public static boolean dItem2Selected;
    public static boolean eItem3Selected;
    public static boolean eSelectedOther;
    public static boolean eSelectedFirst;
    public static int wValue, xValue, yValue, zValue;
    public static int aaValue, abValue;
    private TextField wField, xField, yField, zField;
    private TextField aaField, abField;
    private ChoiceGroup dChoice;
    private ChoiceGroup eChoice;
    private Command okCommand;
    static {
        // initStrings must come first because initNumbers parses numberData, which initStrings
        // assigns; the RMS keys read below are assigned there too.
        initStrings();
        initNumbers();
        yValue = numbers[5];
        zValue = numbers[10];
        // A stored value equal to numbers[2] yields the low bit of numbers[2]; every other stored
        // value, including numbers[3], yields the low bit of numbers[4], so the first test gives
        // the same result as the fallback.
        dItem1Selected = (RMS.loadInt(keyDItem1) == numbers[3])
            ? ((numbers[4] & 1) != 0)
            : ((RMS.loadInt(keyDItem1) == numbers[2])
                ? ((numbers[2] & 1) != 0)
                : ((numbers[4] & 1) != 0));
        dItem2Selected = (RMS.loadInt(keyDItem2) == numbers[2])
            ? ((numbers[2] & 1) != 0)
            : ((numbers[4] & 1) != 0);
        // Unlike the other flags, a stored numbers[3] gives the same result here as numbers[2],
        // and only other values fall back to the low bit of numbers[4].
        eItem3Selected = (RMS.loadInt(keyDItem3) == numbers[3])
            ? ((numbers[2] & 1) != 0)
            : ((RMS.loadInt(keyDItem3) == numbers[2])
                ? ((numbers[2] & 1) != 0)
                : ((numbers[4] & 1) != 0));
        eSelectedOther = (RMS.loadInt(keyEZ) == numbers[2])
            ? ((numbers[2] & 1) != 0)
            : ((numbers[4] & 1) != 0);
        eSelectedFirst = (RMS.loadInt(keyFA) == numbers[2])
            ? ((numbers[2] & 1) != 0)
            : ((numbers[4] & 1) != 0);
        aaValue = numbers[0];
        abValue = numbers[1];
    }
    public SettingsForm7() {
        super(formTitle);
        String[] dItems = new String[numbers[6]];
        dItems[numbers[4]] = dItem0Label;
        dItems[numbers[2]] = dItem1Label;
        dItems[numbers[5]] = dItem2Label;
        dItems[numbers[7]] = dItem3Label;
        dChoice = new ChoiceGroup(dGroupTitle, numbers[5], dItems, null);
        append(dChoice);
        String[] eItems = new String[numbers[7]];
        eItems[numbers[4]] = eItem0Label;
        eItems[numbers[2]] = eItem1Label;
        eItems[numbers[5]] = eItem2Label;
        eChoice = new ChoiceGroup(eGroupTitle, numbers[2], eItems, null);
        append(eChoice);
        // Each field shows its current static value as text, with the shared maximum size
        // numbers[8] and constraints numbers[5]; commandAction later parses these texts with
        // Integer.parseInt.
        wField = new TextField(wLabel, String.valueOf(wValue), numbers[8], numbers[5]);
        append(wField);
        xField = new TextField(xLabel, String.valueOf(xValue), numbers[8], numbers[5]);
        append(xField);
        yField = new TextField(yLabel, String.valueOf(yValue), numbers[8], numbers[5]);
        append(yField);
        zField = new TextField(zLabel, String.valueOf(zValue), numbers[8], numbers[5]);
        append(zField);
        aaField = new TextField(aaLabel, String.valueOf(aaValue), numbers[8], numbers[5]);
        append(aaField);
        abField = new TextField(abLabel, String.valueOf(abValue), numbers[8], numbers[5]);
        append(abField);
        okCommand = new Command(okLabel, numbers[6], numbers[4]);
        addCommand(okCommand);
        Command cancelCommand = new Command(cancelLabel, numbers[9], numbers[4]);
        addCommand(cancelCommand);
        setCommandListener(this);
        // The four flags go into dChoice in the same slot order that commandAction reads them
        // back.
        dChoice.setSelectedIndex(numbers[4], Settings2.dItem0Selected);
        dChoice.setSelectedIndex(numbers[2], dItem1Selected);
        dChoice.setSelectedIndex(numbers[5], dItem2Selected);
        dChoice.setSelectedIndex(numbers[7], eItem3Selected);
        // The pair of flags maps to one eChoice index: eSelectedOther with eSelectedFirst picks
        // slot numbers[4], eSelectedOther alone picks numbers[2], and otherwise numbers[5];
        // commandAction inverts this mapping.
        eChoice.setSelectedIndex(eSelectedOther
            ? (eSelectedFirst ? numbers[4] : numbers[2])
            : numbers[5], numbers[2] != 0);
    }
    /**
     * Assigns every label, storage key, prefix and the number source text through decodeString; a
     * failed checksum leaves that string empty instead of throwing.
     */
    private static void initStrings() {
        // never true; guard is compared with itself
        if (guard != guard) {
            int g = guard;
        }
        savePrefix = decodeString(new byte[]{});
        displayPrefix = decodeString(new byte[]{});
        keyDItem0 = decodeString(new byte[]{
            55, -113, 105, 42, 0, -123, 106, -101, 98
        });
        keyDItem1 = decodeString(new byte[]{
        });
        keyDItem2 = decodeString(new byte[]{
        });
        keyDItem3 = decodeString(new byte[]{
        });
        keyEZ = decodeString(new byte[]{
        });
        keyFA = decodeString(new byte[]{
        });
        keySaveString = decodeString(new byte[]{
        });
        keyKeySave = decodeString(new byte[]{
        });
        formTitle = decodeString(new byte[]{
        });
        dGroupTitle = decodeString(new byte[]{
        });
        dItem0Label = decodeString(new byte[]{
        });
        dItem1Label = decodeString(new byte[]{
        });
        dItem2Label = decodeString(new byte[]{
        });
        dItem3Label = decodeString(new byte[]{
        });
        eGroupTitle = decodeString(new byte[]{
        });
        eItem0Label = decodeString(new byte[]{
        });
        eItem1Label = decodeString(new byte[]{
        });
        eItem2Label = decodeString(new byte[]{
        });
        wLabel = decodeString(new byte[]{
        });
        xLabel = decodeString(new byte[]{
        });
        yLabel = decodeString(new byte[]{
        });
        zLabel = decodeString(new byte[]{
        });
        aaLabel = decodeString(new byte[]{
        });
        abLabel = decodeString(new byte[]{
        });
        okLabel = decodeString(new byte[]{
        });
        cancelLabel = decodeString(new byte[]{
        });
        savedMessage = decodeString(new byte[]{
        });
        numberData = decodeString(new byte[]{
        });
    }
    // Packs every four chars of numberData into one int.
    private static void initNumbers() {
        if (guard != guard) {
            int g = guard;
        }
        String data = numberData;
        // Integer division drops trailing chars, so a 10-char string gives two ints; chars with
        // codes 0, 0, 1, 2 become 258.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numbers[idx] = ((data.charAt(idx * 4) << 24)
                | (data.charAt(idx * 4 + 1) << 16)
                | (data.charAt(idx * 4 + 2) << 8)
                | data.charAt(idx * 4 + 3));
        }
    }
    public void commandAction(Command c, Displayable d) {
        if (guard != guard) {
            int g = guard;
        }
        if (c == okCommand) {
            try {
                // The six parses assign as they go, so a non-numeric field ends the block with the
                // earlier fields already updated, while choices, storage and the message are
                // skipped.
                wValue = Integer.parseInt(wField.getString());
                xValue = Integer.parseInt(xField.getString());
                yValue = Integer.parseInt(yField.getString());
                zValue = Integer.parseInt(zField.getString());
                aaValue = Integer.parseInt(aaField.getString());
                abValue = Integer.parseInt(abField.getString());
                Settings2.dItem0Selected = dChoice.isSelected(numbers[4]);
                dItem1Selected = dChoice.isSelected(numbers[2]);
                dItem2Selected = dChoice.isSelected(numbers[5]);
                eItem3Selected = dChoice.isSelected(numbers[7]);
                int sel = eChoice.getSelectedIndex();
                // Reverses the constructor's mapping: any index other than numbers[5] sets
                // eSelectedOther, and index 0 sets eSelectedFirst.
                eSelectedOther = (sel != numbers[5]) ? ((numbers[2] & 1) != 0) : ((numbers[4] & 1) != 0);
                eSelectedFirst = (sel == 0) ? ((numbers[2] & 1) != 0) : ((numbers[4] & 1) != 0);
                RMS.saveInt(keyDItem0, Settings2.dItem0Selected ? numbers[2] : numbers[3]);
                persistSettings();
                // The display string is sent only while Task.isConnected() reports true; the RMS
                // writes above happen either way.
                if (Task.isConnected()) {
                    PacketSender.getInstance().sendStringN(toDisplayString());
                }
                Settings2.showMessage(savedMessage);
            } catch (NumberFormatException e) {
            }
        }
        // Runs for OK, for any other command and after a failed parse, so the form always hands
        // the display back to the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
    /**
     * Writes each flag to RMS as a code from the table, then the whole set twice as text, once
     * with savePrefix and once without.
     */
    public static void persistSettings() {
        if (guard != guard) {
            int g = guard;
        }
        // Zero or negative aa and ab values are replaced by their defaults before saving, so they
        // never reach storage.
        if (aaValue <= 0) aaValue = numbers[0];
        if (abValue <= 0) abValue = numbers[1];
        RMS.saveInt(keyDItem0, Settings2.dItem0Selected ? numbers[2] : numbers[3]);
        RMS.saveInt(keyDItem1, dItem1Selected ? numbers[2] : numbers[3]);
        RMS.saveInt(keyDItem2, dItem2Selected ? numbers[2] : numbers[3]);
        RMS.saveInt(keyDItem3, eItem3Selected ? numbers[2] : numbers[4]);
        RMS.saveInt(keyEZ, eSelectedOther ? numbers[2] : numbers[3]);
        RMS.saveInt(keyFA, eSelectedFirst ? numbers[2] : numbers[3]);
        RMS.saveString(keySaveString, toSaveString());
        RMS.saveString(keyKeySave, toKeyString());
    }
    public void show() {
        if (guard != guard) {
            int g = guard;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }
    // Decodes an obfuscated string; the last two bytes hold a checksum, and "" is returned if it does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int g = guard;
        }
        // The last two bytes are the checksum, so only the bytes before them are decoded.
        int dataLen = data.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < dataLen; i++) {
            // Each byte is XORed with (i*13)&0xFF and the key byte at (i*7+3)&15, then the key
            // byte at i&15 is subtracted, wrapping modulo 256; the checksum below is taken over
            // this result.
            decoded[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)
                ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        }
        // Rolling 16-bit hash: decoded bytes 1 and 2 give 1, then 1*31+2 = 33, so the stored bytes
        // must be 0x00 and 0x21.
        int crc = 0;
        for (int j = 0; j < dataLen; j++) {
            crc = (crc * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
        if (crc != stored) return "";
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Same twelve values and order as the two semicolon forms, separated by spaces after
     * displayPrefix; booleans print as true or false.
     */
    public static String toDisplayString() {
        if (guard != guard) {
            int g = guard;
        }
        return new StringBuilder(displayPrefix)
            .append(wValue).append(" ")
            .append(xValue).append(" ")
            .append(yValue).append(" ")
            .append(zValue).append(" ")
            .append(aaValue).append(" ")
            .append(abValue).append(" ")
            .append(dItem1Selected).append(" ")
            .append(dItem2Selected).append(" ")
            .append(Settings2.dItem0Selected).append(" ")
            .append(eItem3Selected).append(" ")
            .append(eSelectedOther).append(" ")
            .append(eSelectedFirst).toString();
    }
    public static String toSaveString() {
        if (guard != guard) {
            int g = guard;
        }
        return new StringBuilder(savePrefix)
            .append(wValue).append(";")
            .append(xValue).append(";")
            .append(yValue).append(";")
            .append(zValue).append(";")
            .append(aaValue).append(";")
            .append(abValue).append(";")
            .append(dItem1Selected).append(";")
            .append(dItem2Selected).append(";")
            .append(Settings2.dItem0Selected).append(";")
            .append(eItem3Selected).append(";")
            .append(eSelectedOther).append(";")
            .append(eSelectedFirst).toString();
    }
    /**
     * Prefix-free form stored under keyKeySave; values 1 to 6 with alternating flags give
     * 1;2;3;4;5;6;true;false;true;false;true;false, which loadValues splits back into the same
     * positions.
     */
    public static String toKeyString() {
        if (guard != guard) {
            int g = guard;
        }
        return wValue + ";"
            + xValue + ";"
            + yValue + ";"
            + zValue + ";"
            + aaValue + ";"
            + abValue + ";"
            + dItem1Selected + ";"
            + dItem2Selected + ";"
            + Settings2.dItem0Selected + ";"
            + eItem3Selected + ";"
            + eSelectedOther + ";"
            + eSelectedFirst;
    }
    /**
     * A missing record or fewer than twelve parts leaves all values untouched, while a non-numeric
     * number part throws NumberFormatException to the caller.
     */
    static void loadValues() {
        String saved = RMS.loadString(keyKeySave);
        if (saved == null) return;
        String[] p = GameUtils.split(saved, ";");
        if (p.length < 12) return;
        // Parts go to restoreValues in the order toKeyString writes them; any flag text other than
        // exactly true reads as false.
        restoreValues(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
            Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5]),
            "true".equals(p[6]), "true".equals(p[7]), "true".equals(p[8]),
            "true".equals(p[9]), "true".equals(p[10]), "true".equals(p[11]));
    }
    /**
     * Sets every setting at once and then persists, so a restore also rewrites all RMS records,
     * including both text forms.
     */
    public static void restoreValues(
            int w, int x, int y, int z, int aa, int ab,
            boolean d1, boolean d2, boolean d0,
            boolean e3, boolean eo, boolean ef) {
        if (guard != guard) {
            int g = guard;
        }
        wValue = w;
        xValue = x;
        yValue = y;
        zValue = z;
        aaValue = aa > 0 ? aa : numbers[0];
        abValue = ab > 0 ? ab : numbers[1];
        dItem1Selected = d1;
        dItem2Selected = d2;
        Settings2.dItem0Selected = d0;
        eItem3Selected = e3;
        eSelectedOther = eo;
        eSelectedFirst = ef;
        persistSettings();
    }
}
