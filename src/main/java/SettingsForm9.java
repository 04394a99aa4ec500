/*
 * Builds a settings form of five choice groups and one numeric text field, preloaded from public
 * static fields that other code reads. The static initializer decodes every label with
 * decodeMenuString, then turns the last decoded string into numericConstants, then sets defaults
 * for timeLimit and both flags from that table. loadSettings overwrites the statics from the
 * record stored under settingsKey, and the OK command writes them back in the same field order, so
 * the read and write sequences must stay in step. Every command then returns the display to the
 * game canvas.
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

public class SettingsForm9 extends Form implements CommandListener {
    /**
     * Persisted settings shared with other classes: the g, h, i and c selections are indexes into
     * their choice groups, timeLimit mirrors the text field, and flagA and flagB mirror the two
     * toggle items.
     */
    public static boolean flagB;
    private ChoiceGroup extraGroup;
    private static String toggleGroupOption1;
    private static String okCommandLabel;
    private static int opaqueFlag;
    public static int iSelection;
    public static int timeLimit;
    private static boolean flagA;
    private static String formTitle;
    private static String extraGroupTitle;
    private ChoiceGroup sizeGroup;
    private static String sizeGroupOption1;
    public static int gSelection;
    public static int hSelection;
    private static String toggleGroupOption0;
    private static String colorGroupOption1;
    private static String valueFieldLabel;
    private static String cancelCommandLabel;
    private static String colorGroupOption2;
    private static String sizeGroupTitle;
    /**
     * Key table for decodeMenuString; its indices are masked to the range 0 to 15.
     */
    private static final byte[] cphr = {};
    private static String firstGroupOption0;
    private static String colorGroupOption3;
    private static String firstGroupOption1;
    private static String sizeGroupOption0;
    private static String firstGroupTitle;
    private static String colorGroupTitle;
    private ChoiceGroup firstGroup;
    private TextField valueField;
    private static String colorGroupOption0;
    private ChoiceGroup toggleGroup;
    private static String toggleGroupTitle;
    public static int cSelection;
    private static String extraGroupOption1;
    private static String settingsKey;
    /**
     * Filled by initNumbers and used as indexes, sizes and choice or command types throughout the
     * form.
     */
    private static int[] numericConstants;
    private static String extraGroupOption0;
    private ChoiceGroup colorGroup;
    private static String encodedConstants;
    private static String exitMessage;
    private Command okCommand;
    
    static {
        // initStrings must run first, because initNumbers reads encodedConstants, which
        // initStrings decodes.
        initStrings();
        initNumbers();
        // These defaults apply until loadSettings finds a stored record.
        timeLimit = numericConstants[7];
        flagB = (numericConstants[2] != 0);
        flagA = (numericConstants[2] != 0);
    }

    public SettingsForm9() {
        super(formTitle);
        String firstLabel = firstGroupTitle;
        int exclusiveType = numericConstants[0];
        // Array sizes and slot positions come from numericConstants, so each assignment below has
        // to land on an index inside the array size given here.
        String[] firstItems = new String[numericConstants[1]];
        firstItems[numericConstants[2]] = firstGroupOption1;
        firstItems[numericConstants[0]] = firstGroupOption0;
        firstGroup = new ChoiceGroup(firstLabel, exclusiveType, firstItems, null);
        append(firstGroup);
        String colorLabel = colorGroupTitle;
        int colorType = numericConstants[0];
        String[] colorItems = new String[numericConstants[3]];
        colorItems[numericConstants[2]] = colorGroupOption0;
        colorItems[numericConstants[0]] = colorGroupOption1;
        colorItems[numericConstants[1]] = colorGroupOption2;
        colorItems[numericConstants[4]] = colorGroupOption3;
        colorGroup = new ChoiceGroup(colorLabel, colorType, colorItems, null);
        append(colorGroup);
        String sizeLabel = sizeGroupTitle;
        int sizeType = numericConstants[0];
        String[] sizeItems = new String[numericConstants[1]];
        sizeItems[numericConstants[2]] = sizeGroupOption0;
        sizeItems[numericConstants[0]] = sizeGroupOption1;
        sizeGroup = new ChoiceGroup(sizeLabel, sizeType, sizeItems, null);
        append(sizeGroup);
        String extraLabel = extraGroupTitle;
        int extraType = numericConstants[0];
        String[] extraItems = new String[numericConstants[1]];
        extraItems[numericConstants[2]] = extraGroupOption0;
        extraItems[numericConstants[0]] = extraGroupOption1;
        extraGroup = new ChoiceGroup(extraLabel, extraType, extraItems, null);
        append(extraGroup);
        String toggleLabel = toggleGroupTitle;
        // The toggle group uses choice type numericConstants[1], unlike the other groups, so that
        // flagA and flagB can be set on its two items independently.
        int toggleType = numericConstants[1];
        String[] toggleItems = new String[numericConstants[1]];
        toggleItems[numericConstants[2]] = toggleGroupOption0;
        toggleItems[numericConstants[0]] = toggleGroupOption1;
        toggleGroup = new ChoiceGroup(toggleLabel, toggleType, toggleItems, null);
        append(toggleGroup);
        // The field starts with timeLimit as text; its maximum size is numericConstants[5] and its
        // constraints are numericConstants[1].
        valueField = new TextField(valueFieldLabel, String.valueOf(timeLimit), numericConstants[5], numericConstants[1]);
        append(valueField);
        // okCommand is kept in a field so that commandAction can tell it apart; the cancel command
        // is only local, because any command other than OK simply leaves the form.
        okCommand = new Command(okCommandLabel, numericConstants[3], numericConstants[2]);
        addCommand(okCommand);
        Command cancelCommand = new Command(cancelCommandLabel, numericConstants[6], numericConstants[2]);
        addCommand(cancelCommand);
        setCommandListener(this);
        // Restores the saved selections; the stored indexes must be valid for each group's item
        // count.
        colorGroup.setSelectedIndex(gSelection, (numericConstants[0] != 0));
        sizeGroup.setSelectedIndex(hSelection, (numericConstants[0] != 0));
        extraGroup.setSelectedIndex(iSelection, (numericConstants[0] != 0));
        // Each toggle item is set from its own flag instead of from a single selected index.
        toggleGroup.setSelectedIndex(numericConstants[2], flagA);
        toggleGroup.setSelectedIndex(numericConstants[0], flagB);
        firstGroup.setSelectedIndex(cSelection, (numericConstants[0] != 0));
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeMenuString(final byte[] in) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }
        // The input must hold at least two bytes, because the last two hold the checksum and are
        // not decoded.
        int len = in.length - 2;
        byte[] buf = new byte[len];
        byte[] key = SettingsForm9.cphr;
        int i = 0;
        while (i < len) {
            // Each byte is XORed with i*13 and with key[(i*7+3)&15], then key[i&15] is subtracted
            // modulo 256; for i = 2 that uses 26, key[1] and key[2].
            buf[i] = (byte)(((in[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF]) & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
            ++i;
        }
        int h = 0;
        int j = 0;
        while (j < len) {
            // A 16-bit rolling hash: decoded bytes 65 and 66 give 65, then 65*31+66 = 2081, stored
            // big-endian as 0x08 0x21.
            h = h * 31 + (buf[j] & 0xFF) & 0xFFFF;
            ++j;
        }
        // On a checksum mismatch the method returns an empty string instead of any partly decoded
        // text.
        if (h != (((in[len] & 0xFF) << 8) | (in[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }
        formTitle = decodeMenuString(new byte[] {  });
        firstGroupTitle = decodeMenuString(new byte[] {  });
        firstGroupOption1 = decodeMenuString(new byte[] {  });
        firstGroupOption0 = decodeMenuString(new byte[] {  });
        colorGroupTitle = decodeMenuString(new byte[] {  });
        colorGroupOption0 = decodeMenuString(new byte[] {  });
        colorGroupOption1 = decodeMenuString(new byte[] {  });
        colorGroupOption2 = decodeMenuString(new byte[] {  });
        colorGroupOption3 = decodeMenuString(new byte[] {  });
        sizeGroupTitle = decodeMenuString(new byte[] {  });
        sizeGroupOption0 = decodeMenuString(new byte[] {  });
        sizeGroupOption1 = decodeMenuString(new byte[] {  });
        extraGroupTitle = decodeMenuString(new byte[] {  });
        extraGroupOption0 = decodeMenuString(new byte[] {  });
        extraGroupOption1 = decodeMenuString(new byte[] {  });
        toggleGroupTitle = decodeMenuString(new byte[] {  });
        toggleGroupOption0 = decodeMenuString(new byte[] {  });
        toggleGroupOption1 = decodeMenuString(new byte[] {  });
        valueFieldLabel = decodeMenuString(new byte[] {  });
        okCommandLabel = decodeMenuString(new byte[] {  });
        cancelCommandLabel = decodeMenuString(new byte[] {  });
        settingsKey = decodeMenuString(new byte[] {  });
        exitMessage = decodeMenuString(new byte[] {  });
        encodedConstants = decodeMenuString(new byte[] {  });
    }

    static void loadSettings() {
        if (SettingsForm9.opaqueFlag != SettingsForm9.opaqueFlag) {
            SettingsForm9.opaqueFlag = SettingsForm9.opaqueFlag;
        }
        // No stored record (null) leaves the static defaults unchanged.
        final byte[] data = RMS.loadBytes(SettingsForm9.settingsKey);
        if (data != null) {
            final ByteArrayInputStream bais = new ByteArrayInputStream(data);
            final DataInputStream dis = new DataInputStream(bais);
            try {
                // Fields are read as four ints, two booleans, then an int, which is the order
                // commandAction writes them; a short or damaged record throws partway through,
                // keeping the fields read so far and skipping the closes.
                SettingsForm9.gSelection = dis.readInt();
                SettingsForm9.hSelection = dis.readInt();
                SettingsForm9.iSelection = dis.readInt();
                SettingsForm9.timeLimit = dis.readInt();
                SettingsForm9.flagA = dis.readBoolean();
                SettingsForm9.flagB = dis.readBoolean();
                SettingsForm9.cSelection = dis.readInt();
                dis.close();
                bais.close();
            }
            catch (Exception ex) {}
        }
    }
    
    public void commandAction(final Command c, final Displayable d) {
        if (SettingsForm9.opaqueFlag != SettingsForm9.opaqueFlag) {
            SettingsForm9.opaqueFlag = SettingsForm9.opaqueFlag;
        }
        if (c == okCommand) {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(bos);
            try {
                // Every widget is copied into the statics before anything is written, so if the
                // parse below throws, the three selections already updated stay changed, nothing
                // is saved and no message is shown.
                SettingsForm9.gSelection = colorGroup.getSelectedIndex();
                SettingsForm9.hSelection = sizeGroup.getSelectedIndex();
                SettingsForm9.iSelection = extraGroup.getSelectedIndex();
                // Text that does not parse as an int throws NumberFormatException, which the empty
                // catch swallows.
                SettingsForm9.timeLimit = Integer.parseInt(valueField.getString());
                SettingsForm9.flagA = toggleGroup.isSelected(numericConstants[2]);
                SettingsForm9.flagB = toggleGroup.isSelected(numericConstants[0]);
                SettingsForm9.cSelection = firstGroup.getSelectedIndex();
                // The write order must match the read order in loadSettings.
                dos.writeInt(SettingsForm9.gSelection);
                dos.writeInt(SettingsForm9.hSelection);
                dos.writeInt(SettingsForm9.iSelection);
                dos.writeInt(SettingsForm9.timeLimit);
                dos.writeBoolean(SettingsForm9.flagA);
                dos.writeBoolean(SettingsForm9.flagB);
                dos.writeInt(SettingsForm9.cSelection);
                RMS.saveBytes(SettingsForm9.settingsKey, bos.toByteArray());
                dos.flush();
                bos.flush();
                Settings2.showMessage(SettingsForm9.exitMessage);
            }
            catch (Exception ex) {}
        }
        // Runs for OK, cancel and any failure alike, so the form always gives way to the game
        // canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumbers() {
        if (SettingsForm9.opaqueFlag != SettingsForm9.opaqueFlag) {
            SettingsForm9.opaqueFlag = SettingsForm9.opaqueFlag;
        }
        final String es = SettingsForm9.encodedConstants;
        // Characters left over beyond a multiple of four are ignored; for example, a 10-char
        // string gives two ints.
        final int count = es.length() / 4;
        SettingsForm9.numericConstants = new int[count];
        int i = 0;
        while (i < count) {
            // Chars at 0, 0, 1, 2 pack to 258; the fields stay separate only while each char is
            // below 256.
            SettingsForm9.numericConstants[i] = ((es.charAt(i * 4) << 24) | (es.charAt(i * 4 + 1) << 16) | (es.charAt(i * 4 + 2) << 8) | es.charAt(i * 4 + 3));
            ++i;
        }
    }
}
