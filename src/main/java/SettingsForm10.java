/*
 * Builds and persists a game settings form with a mode choice group made from four labels and six
 * numeric text fields, which start from the public static settings, plus save and back commands.
 * Static initialization fills the labels, record keys and an integer table from encoded bytes,
 * sets default settings, then restores the saved mode index through RMS. On save, commandAction
 * parses every field, packs five ints and one long into a single blob in a fixed order, stores it
 * with the mode index, and then acts through Settings2 according to the chosen mode. loadSettings
 * reads the blob back in the same order, so the write order and the read order must stay matched.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SettingsForm10 extends Form implements CommandListener {
    private static String formTitle;
    private static String modeGroupLabel;
    private static String modeChoiceZero;
    private static String modeChoiceOne;
    private static String modeChoiceThree;
    private static String modeChoiceFour;
    private static String widthLabel;
    private static String heightLabel;
    private static String depthLabel;
    private static String speedLabel;
    private static String levelLabel;
    private static String timeoutLabel;
    private static String footerText;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String settingsKey;
    private static String modeKey;
    private static String actionKey;
    private static String messageOnModeZero;
    private static String messageOnModeFour;
    private static String messageDefault;

    /**
     * Current settings, shared with the rest of the program. The static block gives the defaults,
     * commandAction overwrites them from the fields, and loadSettings overwrites them from the
     * stored blob.
     */
    public static int width;
    public static int height;
    public static int depth;
    public static int speed;
    public static int level;
    public static long timeout;
    /**
     * Mode index as passed through clampIndex. The static block loads it from modeKey and
     * commandAction stores it there.
     */
    public static int selectedMode;

    /**
     * Unpacked by initIntPool. Choice slots, field sizes, command types and stored action codes
     * are all read from it, so it must be filled before any other code here runs.
     */
    private static int[] intPool;

    private ChoiceGroup modeGroup;
    private TextField widthField;
    private TextField heightField;
    private TextField depthField;
    private TextField speedField;
    private TextField levelField;
    private TextField timeoutField;
    private Command saveCommand;

    private static String intPoolSource; // char-packed big-endian ints

    private static int opaqueGuard; // only read by never-taken checks

    static {
        // initStrings must come first, because initIntPool reads intPoolSource and the RMS call
        // below needs modeKey.
        initStrings();
        initIntPool();
        width = intPool[8];
        height = intPool[9];
        depth = intPool[3];
        speed = intPool[10];
        level = intPool[11];
        // Timeout is the only default given as a literal rather than taken from intPool.
        timeout = 80L;
        // A stored mode that is out of range is replaced by the top index, not by zero.
        selectedMode = clampIndex(RMS.loadInt(modeKey));
    }

    /**
     * Any index below zero or above intPool[4] becomes intPool[4]. With a top index of k, both -1
     * and k+1 come back as k.
     */
    private static int clampIndex(int index) {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        if (index < 0 || index > intPool[4]) {
            return intPool[4];
        }
        return index;
    }

    public SettingsForm10() {
        super(formTitle);

        String label = modeGroupLabel;
        int initialIndex = intPool[0];
        // The array length comes from intPool[1], while four slots are filled at positions taken
        // from the table.
        String[] choices = new String[intPool[1]];
        choices[intPool[2]] = modeChoiceZero;
        choices[intPool[0]] = modeChoiceOne;
        choices[intPool[3]] = modeChoiceThree;
        choices[intPool[4]] = modeChoiceFour;
        // The second ChoiceGroup argument is the choice type, so intPool[0] sets the group's type
        // here, not a starting selection.
        modeGroup = new ChoiceGroup(label, initialIndex, choices, null);
        append(modeGroup);

        // TextField takes the maximum size and then the constraints. MIDP throws
        // IllegalArgumentException if the starting text is longer than the maximum size or breaks
        // the constraints, which also holds for the fields below.
        widthField = new TextField(widthLabel, String.valueOf(width), intPool[5], intPool[3]);
        append(widthField);

        heightField = new TextField(heightLabel, String.valueOf(height), intPool[5], intPool[3]);
        append(heightField);

        depthField = new TextField(depthLabel, String.valueOf(depth), intPool[5], intPool[3]);
        append(depthField);

        speedField = new TextField(speedLabel, String.valueOf(speed), intPool[5], intPool[3]);
        append(speedField);

        levelField = new TextField(levelLabel, String.valueOf(level), intPool[5], intPool[3]);
        append(levelField);

        timeoutField = new TextField(timeoutLabel, String.valueOf(timeout), intPool[5], intPool[3]);
        append(timeoutField);

        // Appending a String adds it to the form as a plain text item.
        append(footerText);

        String saveLabel = saveCommandLabel;
        // Command takes a command type and a priority. Here intPool[1] is the type, the same entry
        // that sized the choice array.
        saveCommand = new Command(saveLabel, intPool[1], intPool[2]);
        addCommand(saveCommand);
        String backLabel = backCommandLabel;
        // No reference to the back command is kept. commandAction treats every command other than
        // save as leaving the form.
        addCommand(new Command(backLabel, intPool[6], intPool[2]));
        setCommandListener(this);

        modeGroup.setSelectedIndex(selectedMode, (intPool[0] != 0));
    }

    /**
     * Save parses, stores and applies the settings. Any other command goes straight to showing the
     * game canvas.
     */
    public void commandAction(Command cmd, Displayable d) {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        if (cmd == saveCommand) {
            int modeIndex = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(baos);
            try {
                modeIndex = modeGroup.getSelectedIndex();
                int selIdx = modeIndex;
                // modeIndex keeps the raw selection for the branch below. selectedMode gets the
                // clamped value that is saved.
                selectedMode = clampIndex(selIdx);

                // Fields are parsed one at a time. If a later field fails, the earlier settings
                // have already changed, which is why the catch below calls loadSettings to put the
                // stored values back.
                width = Integer.parseInt(widthField.getString());
                height = Integer.parseInt(heightField.getString());
                depth = Integer.parseInt(depthField.getString());
                speed = Integer.parseInt(speedField.getString());
                level = Integer.parseInt(levelField.getString());
                timeout = Long.parseLong(timeoutField.getString());

                // Blob layout is five 4-byte ints followed by one 8-byte long, 28 bytes in all.
                // loadSettings reads the values in this exact order.
                dataOut.writeInt(width);
                dataOut.writeInt(height);
                dataOut.writeInt(depth);
                dataOut.writeInt(speed);
                dataOut.writeInt(level);
                dataOut.writeLong(timeout);

                byte[] blob = baos.toByteArray();
                RMS.saveBytes(settingsKey, blob);
                // The mode is saved under its own key rather than in the blob, and the static
                // block reads it back from there.
                RMS.saveInt(modeKey, selectedMode);

                dataOut.flush();
                baos.flush();

                // The branch uses the raw index. Index 0 and index intPool[4] also store an action
                // code under actionKey, and loadSettings maps that code back to
                // Settings2.optionEnabled.
                if (modeIndex == 0) {
                    Settings2.optionEnabled = (intPool[0] != 0);
                    RMS.saveInt(actionKey, intPool[0]);
                    String msg = messageOnModeZero;
                    Settings2.showMessage(msg);
                } else if (modeIndex == intPool[4]) {
                    Settings2.optionEnabled = (intPool[2] != 0);
                    RMS.saveInt(actionKey, intPool[7]);
                    String msg = messageOnModeFour;
                    Settings2.showMessage(msg);
                } else if (modeIndex == intPool[0]) {
                    Settings2.applyModeOne();
                } else if (modeIndex == intPool[3]) {
                    Settings2.applyModeThree();
                } else {
                    String msg = messageDefault;
                    Settings2.showMessage(msg);
                }
            } catch (NumberFormatException e) {
                // Showing the alert on its own makes the display go back to this form once the
                // alert is dismissed. The return skips the switch to the canvas.
                loadSettings();
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(StringConstants.errorTitle, StringConstants.invalidNumber, null, AlertType.ERROR));
                return;
            } catch (Exception e) {
                // silently swallow all other exceptions during settings save
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * An action code that matches neither stored value leaves Settings2.optionEnabled as it is.
     * With no blob, the settings keep their current values. If the blob is too short, the read
     * throws, the catch swallows it, and only the values read before the end are replaced.
     */
    static void loadSettings() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        int action = RMS.loadInt(actionKey);
        if (action == intPool[0]) {
            Settings2.optionEnabled = (intPool[0] != 0);
        } else if (action == intPool[7]) {
            Settings2.optionEnabled = (intPool[2] != 0);
        }
        byte[] data;
        if ((data = RMS.loadBytes(settingsKey)) != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dataIn = new DataInputStream(bais);
            try {
                width = dataIn.readInt();
                height = dataIn.readInt();
                depth = dataIn.readInt();
                speed = dataIn.readInt();
                level = dataIn.readInt();
                timeout = dataIn.readLong();

                dataIn.close();
                bais.close();
            } catch (Exception e) {
                // silently swallow load errors
            }
        }
    }

    private static void initStrings() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }

        // Each label and record key is decoded once, at class load time.
        formTitle = decodeString(new byte[]{});

        modeGroupLabel = decodeString(new byte[]{});

        modeChoiceZero = decodeString(new byte[]{});

        modeChoiceOne = decodeString(new byte[]{});

        modeChoiceThree = decodeString(new byte[]{});

        modeChoiceFour = decodeString(new byte[]{});

        widthLabel = decodeString(new byte[]{});

        heightLabel = decodeString(new byte[]{});

        depthLabel = decodeString(new byte[]{});

        speedLabel = decodeString(new byte[]{});

        levelLabel = decodeString(new byte[]{});

        timeoutLabel = decodeString(new byte[]{});

        footerText = decodeString(new byte[]{});

        saveCommandLabel = decodeString(new byte[]{});

        backCommandLabel = decodeString(new byte[]{});

        settingsKey = decodeString(new byte[]{});

        modeKey = decodeString(new byte[]{});

        actionKey = decodeString(new byte[]{});

        messageOnModeZero = decodeString(new byte[]{});

        messageOnModeFour = decodeString(new byte[]{});

        messageDefault = decodeString(new byte[]{});

        // intPoolSource is decoded last, and initIntPool must run after it.
        intPoolSource = decodeString(new byte[]{0x03, 0x18, 0x02, 0x42, 0x08, 0x2E, (byte)0xE9, (byte)0xEC, (byte)0xDE, (byte)0x8C, 0x76, 0x5C, 0x4A, 0x1D, (byte)0xCA, (byte)0x84, (byte)0xD3, (byte)0xC8, (byte)0xF2, (byte)0x94, 0x38, 0x7E, (byte)0xB9, (byte)0x99, (byte)0x8E, (byte)0xBC, (byte)0xA6, (byte)0xB5, (byte)0xFD, 0x32, 0x39, 0x13, (byte)0xE4, 0x79, 0x67, (byte)0xE0, (byte)0xE8, (byte)0x8E, 0x49, 0x7C, (byte)0xBE, (byte)0xEC, (byte)0xD6, (byte)0xD5, (byte)0xEA, (byte)0xFD, 0x2A, 0x46, 0x73, 0x68, (byte)0x92, (byte)0xB4, 0x00, (byte)0xA7, (byte)0xBC});
    }

    private static void initIntPool() {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        String src = intPoolSource;
        // Four chars make one int, and chars left over after the last full group of four are
        // ignored. A length of 10 gives 2 ints.
        int count = src.length() / 4;
        intPool = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian: each char is shifted into its own byte. The chars 0x00, 0x00, 0x01, 0x2C
            // give 300. A char above 0xFF would overlap the next byte in the OR.
            intPool[i] = (src.charAt(i * 4) << 24)
                       | (src.charAt(i * 4 + 1) << 16)
                       | (src.charAt(i * 4 + 2) << 8)
                       | src.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] encoded) {
        if ((opaqueGuard != opaqueGuard)) {
            int guardCopy = opaqueGuard; // never reached
        }
        // The last two bytes hold a big-endian 16-bit checksum of the decoded payload.
        int payloadLen = encoded.length - 2; // last 2 bytes are checksum
        byte[] data = new byte[payloadLen];

        byte[] key = {};

        // variable-key XOR: key index depends on position
        for (int i = 0; i < payloadLen; i++) {
            // Each byte is XORed with a salt that depends on its position and with the key byte at
            // (i*7+3) mod 16, then the key byte at i mod 16 is subtracted and the result wrapped
            // to 8 bits. At i = 2 the salt is 26, the XOR uses key index 1 and the subtraction
            // uses key index 2.
            int encodedByte = encoded[i] & 0xFF;
            int posSalt = (i * 13) & 0xFF;
            int posMask = key[(i * 7 + 3) & 0xF] & 0xFF;
            int keyMask = key[i & 0xF] & 0xFF;
            int xored = (encodedByte ^ posSalt ^ posMask) - keyMask;
            data[i] = (byte)(xored & 0xFF);
        }

        // verify checksum: hash * 31 + byte, masked to 16 bits
        int hash = 0;
        for (int i = 0; i < payloadLen; i++) {
            // Masking the hash after each step keeps it within 16 bits. Decoded bytes 0x41, 0x42
            // give 65, then 65*31+66 = 2081, which must match the stored bytes 0x08, 0x21.
            hash = hash * 31 + (data[i] & 0xFF);
            hash &= 0xFFFF;
        }
        int stored = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
        // A checksum mismatch, like a UTF-8 decoding failure below, gives back an empty string
        // instead of throwing.
        if (hash != stored) {
            return "";
        }

        try {
            return new String(data, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
