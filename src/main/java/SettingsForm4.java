/*
 * Keeps a set of game settings in public static fields, lets the user edit them on one LCDUI form,
 * and stores them as a single binary record through RMS. The static initializer decodes the label
 * strings and an int table, then fills in defaults. loadSettings reads the stored record over
 * those defaults and only then builds the one form instance, so getInstance returns null until it
 * has run. When OK is pressed, commandAction parses and range-checks the fields, copies them into
 * the statics, serializes them in the same order loadSettings reads them, saves the record and
 * returns to the game canvas. Other classes read the statics directly, and containsToken treats
 * nameValue as a comma-separated list.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The form is its own CommandListener, so commandAction gets the OK command and any other command
 * added in the constructor.
 */
public final class SettingsForm4 extends Form implements CommandListener {
    /**
     * Comma-separated entries searched by containsToken; commandAction trims it before storing,
     * and it defaults to an empty string.
     */
    public static String nameValue;
    public static boolean modeFlag;
    public static int levelValue;
    public static int scoreValue;
    public static int lifeValue;
    /**
     * Not edited directly: commandAction sets it from the first id parsed out of pathValue, and
     * loadSettings uses it as pathValue's fallback when the record ends early.
     */
    private static int sizeValue;
    public static int speedValue;
    public static int widthValue;
    public static int heightValue;
    public static short volumeValue;
    public static byte difficultyIndex;
    public static byte shapeIndex;
    public static byte bonusValue;
    public static int timeValue;
    public static byte optionD;
    public static byte optionE;
    public static boolean extraFlag;
    public static byte delayValue;
    public static boolean flagOne;
    public static boolean flagTwo;
    public static boolean flagThree;
    /**
     * Free text handed to GameSettings.parseIds on save; a parse failure blocks the save with
     * pathError.
     */
    public static String pathValue;

    private final ChoiceGroup modeChoice;
    private final TextField widthField;
    private final TextField heightField;
    private final TextField speedField;
    private final TextField nameField;
    private final TextField levelField;
    private final TextField scoreField;
    private final TextField lifeField;
    private final TextField pathField;
    private final TextField volumeField;
    private final ChoiceGroup difficultyChoice;
    private final ChoiceGroup shapeChoice;
    private final ChoiceGroup soundChoice;
    private final ChoiceGroup flagsChoice;
    private final ChoiceGroup colorChoice;
    private final TextField delayField;
    private final ChoiceGroup extraChoice;
    private final Command okCommand;
    /**
     * These two initializers run before the constructor body, after the static initializer has set
     * numbers, bonusLabel and timeLabel; the constructor inserts the fields at chosen positions
     * instead of appending them.
     */
    private final TextField bonusField = new TextField(bonusLabel, String.valueOf(bonusValue), numbers[2], numbers[2]);
    private final TextField timeField = new TextField(timeLabel, String.valueOf(timeValue), numbers[2], numbers[2]);

    /**
     * Assigned only at the end of loadSettings.
     */
    private static SettingsForm4 instance;
    /**
     * Int table built by initNumbers from numberSource. Every array size, index, TextField size
     * and constraint, choice type, command priority and range bound in this class comes from it.
     */
    private static int[] numbers;
    private static int guard;
    private static String numberSource;
    private static String delayLabel;
    private static String difficultyLabel;
    private static String difficultyItem0;
    private static String difficultyItem1;
    private static String difficultyItem2;
    private static String difficultyItem5;
    private static String difficultyItem8;
    private static String difficultyItem9;
    private static String colorLabel;
    private static String colorItem0;
    private static String colorItem1;
    private static String shapeLabel;
    private static String shapeItem0;
    private static String shapeItem1;
    private static String shapeItem2;
    private static String extraLabel;
    private static String extraItem0;
    private static String bonusLabel;
    private static String volumeLabel;
    /**
     * Key of the RMS record used by loadSettings, commandAction and the delete after a failed
     * read.
     */
    private static String recordName;
    private static String flagsLabel;
    private static String flagsItem0;
    private static String flagsItem1;
    private static String flagsItem2;
    private static String modeLabel;
    private static String modeItem0;
    private static String modeItem1;
    private static String widthLabel;
    private static String heightLabel;
    private static String speedLabel;
    private static String levelLabel;
    private static String scoreLabel;
    private static String lifeLabel;
    private static String soundLabel;
    private static String errorTitle;
    private static String widthError;
    private static String heightError;
    private static String invalidLevelMessage;
    private static String saveError;
    private static String settingsNotice;
    private static String timeLabel;
    private static String formTitle;
    private static String cancelLabel;
    private static String okLabel;
    private static String nameLabel;
    private static String pathLabel;
    private static String pathError;

    static {
        // initStrings has to run first because initNumbers reads numberSource, which initStrings
        // sets, and every default below reads numbers.
        initStrings();
        initNumbers();
        modeFlag = numbers[0] != 0;
        nameValue = "";
        levelValue = numbers[15];
        scoreValue = numbers[16];
        lifeValue = numbers[14];
        sizeValue = numbers[14];
        // Stored as text; commandAction turns it into ids only on save.
        pathValue = "-1";

        speedValue = numbers[17];
        widthValue = numbers[14];
        heightValue = numbers[14];
        volumeValue = (short) numbers[14];
        shapeIndex = (byte) numbers[0];
        bonusValue = (byte) numbers[9];
        timeValue = numbers[18];
        difficultyIndex = (byte) numbers[2];
        optionD = (byte) numbers[1];
        optionE = (byte) numbers[0];
        extraFlag = numbers[0] != 0;
        delayValue = (byte) numbers[0];
        flagOne = numbers[0] != 0;
        flagTwo = numbers[1] != 0;
        flagThree = numbers[0] != 0;
    }

    private SettingsForm4() {
        super(formTitle);

        String[] modeItems = new String[numbers[2]];
        modeItems[numbers[0]] = modeItem0;
        modeItems[numbers[1]] = modeItem1;
        append(modeChoice = new ChoiceGroup(modeLabel, numbers[1], modeItems, null));

        // Each TextField takes its label, the current static value as text, then a maximum size
        // and input constraints from numbers.
        append(widthField = new TextField(widthLabel, String.valueOf(widthValue), numbers[2], numbers[2]));
        append(heightField = new TextField(heightLabel, String.valueOf(heightValue), numbers[2], numbers[2]));
        append(speedField = new TextField(speedLabel, String.valueOf(speedValue), numbers[3], numbers[2]));
        append(nameField = new TextField(nameLabel, nameValue, numbers[4], numbers[0]));
        append(levelField = new TextField(levelLabel, String.valueOf(levelValue), numbers[5], numbers[2]));
        append(scoreField = new TextField(scoreLabel, String.valueOf(scoreValue), numbers[5], numbers[2]));
        append(lifeField = new TextField(lifeLabel, String.valueOf(lifeValue), numbers[5], numbers[2]));

        append(pathField = new TextField(pathLabel, pathValue, numbers[6], numbers[0]));
        append(volumeField = new TextField(volumeLabel, String.valueOf(volumeValue), numbers[5], numbers[2]));

        // Six slots are filled at index positions taken from numbers; difficultyIndex selects
        // among them, and numbers[7], the array length, is also the cap applied to delayValue on
        // save.
        String[] difficultyItems = new String[numbers[7]];
        difficultyItems[numbers[0]] = difficultyItem0;
        difficultyItems[numbers[1]] = difficultyItem1;
        difficultyItems[numbers[2]] = difficultyItem2;
        difficultyItems[numbers[5]] = difficultyItem5;
        difficultyItems[numbers[8]] = difficultyItem8;
        difficultyItems[numbers[9]] = difficultyItem9;
        append(difficultyChoice = new ChoiceGroup(difficultyLabel, numbers[1], difficultyItems, null));

        String[] shapeItems = new String[numbers[5]];
        shapeItems[numbers[0]] = shapeItem0;
        shapeItems[numbers[1]] = shapeItem1;
        shapeItems[numbers[2]] = shapeItem2;
        append(shapeChoice = new ChoiceGroup(shapeLabel, numbers[1], shapeItems, null));

        // Reuses the two shape strings in swapped order as its entries; its selection is stored in
        // optionD.
        String[] soundItems = new String[numbers[2]];
        soundItems[numbers[0]] = shapeItem1;
        soundItems[numbers[1]] = shapeItem0;
        append(soundChoice = new ChoiceGroup(soundLabel, numbers[1], soundItems, null));

        // Built with choice type numbers[2], unlike the other groups, which use numbers[1]. Each
        // of its three entries is read back through isSelected into flagOne, flagTwo and
        // flagThree.
        String[] flagsItems = new String[numbers[5]];
        flagsItems[numbers[0]] = flagsItem0;
        flagsItems[numbers[1]] = flagsItem1;
        flagsItems[numbers[2]] = flagsItem2;
        append(flagsChoice = new ChoiceGroup(flagsLabel, numbers[2], flagsItems, null));

        String[] colorItems = new String[numbers[2]];
        colorItems[numbers[0]] = colorItem0;
        colorItems[numbers[1]] = colorItem1;
        append(colorChoice = new ChoiceGroup(colorLabel, numbers[1], colorItems, null));

        append(delayField = new TextField(delayLabel, String.valueOf(delayValue), numbers[1], numbers[2]));

        // Built but not placed on the form
        String[] extraItems = new String[numbers[1]];
        extraItems[numbers[0]] = extraItem0;
        extraChoice = new ChoiceGroup(extraLabel, numbers[2], extraItems, null);

        // Inserted after the appends, so each insert shifts the items after it; the time field's
        // position counts the bonus field that is already in place.
        super.insert(numbers[10], bonusField);
        super.insert(numbers[11], timeField);

        // The OK command is kept so commandAction can match it by identity; the cancel command is
        // not kept and falls through to the return to the game canvas.
        super.addCommand(okCommand = new Command(okLabel, numbers[8], numbers[1]));
        super.addCommand(new Command(cancelLabel, numbers[5], numbers[1]));
        super.setCommandListener(this);

        // A true modeFlag selects index numbers[0]. commandAction maps index 0 to numbers[1] and
        // takes bit 0 of that result as modeFlag, so the two mappings must stay in step.
        modeChoice.setSelectedIndex(modeFlag ? numbers[0] : numbers[1], numbers[1] != 0);
        difficultyChoice.setSelectedIndex(difficultyIndex, numbers[1] != 0);
        shapeChoice.setSelectedIndex(shapeIndex, numbers[1] != 0);
        soundChoice.setSelectedIndex(optionD, numbers[1] != 0);
        colorChoice.setSelectedIndex(optionE, numbers[1] != 0);
        // The extra and flags groups pass each stored boolean as an entry's selected state, while
        // the single-choice groups select the stored index with numbers[1] != 0.
        extraChoice.setSelectedIndex(numbers[0], extraFlag);
        flagsChoice.setSelectedIndex(numbers[0], flagOne);
        flagsChoice.setSelectedIndex(numbers[1], flagTwo);
        flagsChoice.setSelectedIndex(numbers[2], flagThree);
    }

    /**
     * Each label is decoded from its own byte array by decodeString. numberSource is set last and
     * consumed right after by initNumbers.
     */
    private static void initStrings() {
        if (guard != guard) {
            int guardCheck = guard;
        }
        recordName = decodeString(new byte[]{});
        formTitle = decodeString(new byte[]{});
        bonusLabel = decodeString(new byte[]{});
        timeLabel = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeItem0 = decodeString(new byte[]{});
        modeItem1 = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        levelLabel = decodeString(new byte[]{});
        scoreLabel = decodeString(new byte[]{});
        lifeLabel = decodeString(new byte[]{});
        pathLabel = decodeString(new byte[]{});
        volumeLabel = decodeString(new byte[]{});
        difficultyLabel = decodeString(new byte[]{});
        difficultyItem0 = decodeString(new byte[]{});
        difficultyItem1 = decodeString(new byte[]{});
        difficultyItem2 = decodeString(new byte[]{});
        difficultyItem5 = decodeString(new byte[]{});
        difficultyItem8 = decodeString(new byte[]{});
        difficultyItem9 = decodeString(new byte[]{});
        shapeLabel = decodeString(new byte[]{});
        shapeItem0 = decodeString(new byte[]{});
        shapeItem1 = decodeString(new byte[]{});
        shapeItem2 = decodeString(new byte[]{});
        soundLabel = decodeString(new byte[]{});
        flagsLabel = decodeString(new byte[]{-85, 72, 36, -65, 119, -36, 79, -123, 0, 52, 25, -46, -107, 14, -10,
                -70, 69, 124, 42, 45, 78});
        flagsItem0 = decodeString(new byte[]{});
        flagsItem1 = decodeString(new byte[]{});
        flagsItem2 = decodeString(new byte[]{});
        colorLabel = decodeString(new byte[]{-85, 72, 36, -65, 119, -36, 79, -123, 0, 52, 25, -46, -107, -98, 70,
                23, -106, -110, -45, -82, 25, 98, 117, 122, 45, -90, -4, 25});
        colorItem0 = decodeString(new byte[]{});
        colorItem1 = decodeString(new byte[]{});
        delayLabel = decodeString(new byte[]{});
        extraLabel = decodeString(new byte[]{});
        extraItem0 = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        errorTitle = decodeString(new byte[]{});
        heightError = decodeString(new byte[]{});
        widthError = decodeString(new byte[]{});
        pathError = decodeString(new byte[]{});
        invalidLevelMessage = decodeString(new byte[]{});
        settingsNotice = decodeString(new byte[]{-83, 42, 107, 3, -38, 0, 37, 5, 125, -9, 16, -66, -44, -108, 96,
                70, 9, 100, -63, -82, 30, 109, 117, 117, 40, -97, -84, 64, -38, 62, -103, 35, -18, 95});
        saveError = decodeString(new byte[]{});
        numberSource = decodeString(new byte[]{});
    }

    /**
     * Returns numbers[1] != 0 when some trimmed, non-empty piece of nameValue equals token exactly
     * (case-sensitive), and numbers[0] != 0 otherwise, including for a null token or a blank or
     * null nameValue. Example: with nameValue " a, b " and token "b", the trimmed text "a, b"
     * splits at the comma into "a" and " b", and the second piece trims to "b" and matches.
     */
    public static boolean containsToken(String token) {
        if (guard != guard) {
            int guardCheck = guard;
        }
        if (token == null || nameValue == null) {
            return numbers[0] != 0;
        }
        String raw = nameValue.trim();
        if (raw.length() == 0) {
            return numbers[0] != 0;
        }
        String[] parts = GameUtils.split(raw, ",");
        for (int i = numbers[0]; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() > 0 && part.equals(token)) {
                return numbers[1] != 0;
            }
        }
        return numbers[0] != 0;
    }

    /**
     * Null until loadSettings has run at least once.
     */
    public static SettingsForm4 getInstance() {
        if (guard != guard) {
            int guardCheck = guard;
        }
        return instance;
    }

    /**
     * Fields are read in exactly the order commandAction writes them. The last two have their own
     * EOFException handlers, so a record that ends after flagTwo or after flagThree still loads.
     * Any other failure deletes the record, but the fields read before it keep their new values
     * and the rest keep their defaults. The form is built either way and shows whatever the
     * statics then hold.
     */
    public static void loadSettings() {
        if (guard != guard) {
            int guardCheck = guard;
        }
        // A null result skips reading, so the defaults from the static initializer stay.
        byte[] data = RMS.loadBytes(recordName);
        if (data != null) {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
            DataInputStream dataIn = new DataInputStream(byteIn);
            try {
                nameValue = dataIn.readUTF();
                levelValue = dataIn.readInt();
                scoreValue = dataIn.readInt();
                lifeValue = dataIn.readInt();
                sizeValue = dataIn.readInt();
                speedValue = dataIn.readInt();
                widthValue = dataIn.readInt();
                heightValue = dataIn.readInt();
                modeFlag = dataIn.readBoolean();
                volumeValue = dataIn.readShort();
                difficultyIndex = dataIn.readByte();
                shapeIndex = dataIn.readByte();
                bonusValue = dataIn.readByte();
                optionD = dataIn.readByte();
                timeValue = dataIn.readInt();
                optionE = dataIn.readByte();
                extraFlag = dataIn.readBoolean();
                delayValue = dataIn.readByte();
                flagOne = dataIn.readBoolean();
                flagTwo = dataIn.readBoolean();
                try {
                    flagThree = dataIn.readBoolean();
                } catch (EOFException ignore) {
                    // Record ended after flagTwo, so flagThree gets the value numbers[0] != 0.
                    flagThree = numbers[0] != 0;
                }
                try {
                    pathValue = dataIn.readUTF();
                } catch (EOFException ignore) {
                    // Record ended before the path text, so pathValue falls back to the size read
                    // earlier, as text.
                    pathValue = String.valueOf(sizeValue);
                }
            } catch (Exception ignore) {
                // Drops the unreadable record so the next save starts a fresh one.
                RMS.delete(recordName);
            } finally {
                try {
                    dataIn.close();
                    byteIn.close();
                } catch (IOException ignore) {
                }
            }
        }
        // Built after reading so the constructor's initial field values reflect the loaded record;
        // each call replaces the previous instance.
        instance = new SettingsForm4();
    }

    /**
     * Packs each run of four chars into one int, first char highest. Example: chars 0x00, 0x00,
     * 0x01, 0x02 give 0x0102 = 258. The count is length / 4, so for a 10-char source only 2 ints
     * are built and the last 2 chars are ignored. A char above 0xFF would overlap the next char's
     * bits under the OR.
     */
    private static void initNumbers() {
        if (guard != guard) {
            int guardCheck = guard;
        }
        String data = numberSource;
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | (data.charAt(i * 4 + 3));
        }
    }

    /**
     * The last two input bytes are a big-endian 16-bit checksum. Each earlier byte is unmasked by
     * its position times 13 and two key lookups indexed modulo 16, then checked against a rolling
     * hash (times 31, plus the unsigned byte, kept to 16 bits). Example: decoded bytes 0x41, 0x42
     * give 65, then 65*31+66 = 2081, so the trailer must be 0x08, 0x21. A mismatch or a UTF-8
     * failure returns an empty string.
     */
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int guardCheck = guard;
        }
        // The input needs at least its two checksum bytes.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] ^ (i * 13) ^ key[(i * 7 + 3) & 0xF]) - key[i & 0xF]);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ignore) {
            return "";
        }
    }

    /**
     * Only the OK command is handled here. Any early return leaves an alert on screen, and Display
     * brings the form back after the alert, so the user can correct the input.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int guardCheck = guard;
        }
        if (command == okCommand) {
            try {
                // Selected index 0 gives numbers[1], and any other index gives numbers[0]. Width
                // and height are read only when that value is non-zero; otherwise the stored width
                // and height are kept.
                int modeSelect = modeChoice.getSelectedIndex() == 0 ? numbers[1] : numbers[0];
                modeFlag = (modeSelect & 1) != 0;
                if (modeSelect != 0) {
                    int width = Integer.parseInt(widthField.getString());
                    int height = Integer.parseInt(heightField.getString());
                    // Bounds are inclusive, from 0 to numbers[12] (and numbers[13] for height). On
                    // failure nothing is saved, but modeFlag has already been updated in memory.
                    if (width < 0 || width > numbers[12]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                                new Alert(errorTitle, widthError, null, AlertType.ERROR));
                        return;
                    }
                    if (height < 0 || height > numbers[13]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                                new Alert(errorTitle, heightError, null, AlertType.ERROR));
                        return;
                    }
                    widthValue = width;
                    heightValue = height;
                }
                // A NumberFormatException from any parse below reaches the outer catch and shows
                // saveError, and the statics assigned before it stay changed in memory.
                speedValue = Integer.parseInt(speedField.getString());
                volumeValue = Short.parseShort(volumeField.getString());
                difficultyIndex = (byte) difficultyChoice.getSelectedIndex();
                shapeIndex = (byte) shapeChoice.getSelectedIndex();
                bonusValue = Byte.parseByte(bonusField.getString());
                timeValue = Integer.parseInt(timeField.getString());
                nameValue = nameField.getString().trim();
                levelValue = Integer.parseInt(levelField.getString());
                scoreValue = Integer.parseInt(scoreField.getString());
                lifeValue = Integer.parseInt(lifeField.getString());
                pathValue = pathField.getString().trim();
                int[] pathNumbers;
                try {
                    // The first parsed id becomes sizeValue; an empty result uses numbers[14].
                    pathNumbers = GameSettings.parseIds(pathValue);
                } catch (Exception ignore) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(errorTitle, pathError, null, AlertType.ERROR));
                    return;
                }
                sizeValue = pathNumbers.length > 0 ? pathNumbers[numbers[0]] : numbers[14];
                // Runs after sizeValue is updated and before the sound, color, delay and flag
                // values are taken from the form, so those statics still hold their previous
                // values at this point.
                Refresh.run();
                optionD = (byte) soundChoice.getSelectedIndex();
                optionE = (byte) colorChoice.getSelectedIndex();
                // extraChoice is never on the form, so this reads the selection the constructor
                // set from the loaded extraFlag.
                extraFlag = extraChoice.isSelected(numbers[0]);
                delayValue = Byte.parseByte(delayField.getString());
                flagOne = flagsChoice.isSelected(numbers[0]);
                flagTwo = flagsChoice.isSelected(numbers[1]);
                flagThree = flagsChoice.isSelected(numbers[2]);
                // Saving goes ahead only when Player.isValid accepts the level; otherwise
                // invalidLevelMessage is shown and nothing is stored.
                if (Player.isValid(levelValue)) {
                    // Caps the delay at the difficulty array length numbers[7].
                    if (delayValue > numbers[7]) {
                        delayValue = (byte) numbers[7];
                    }
                    if (extraFlag && Settings2.head != null) {
                        Settings2.head.active = numbers[0] != 0;
                    }
                    // A level of 0 is replaced with the default numbers[14] before it is stored.
                    if (levelValue == 0) {
                        levelValue = numbers[14];
                    }
                    // The volume is kept only if Player.isAllowed or Player.isValid accepts it;
                    // otherwise it is reset to numbers[14].
                    if (!(Player.isAllowed(volumeValue) || Player.isValid(volumeValue))) {
                        volumeValue = (short) numbers[14];
                    }
                    // This write order must match loadSettings field for field, with flagThree and
                    // pathValue last, since the reader's EOF fallbacks only cover those two.
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    DataOutputStream dataOut = new DataOutputStream(byteOut);
                    try {
                        dataOut.writeUTF(nameValue);
                        dataOut.writeInt(levelValue);
                        dataOut.writeInt(scoreValue);
                        dataOut.writeInt(lifeValue);
                        dataOut.writeInt(sizeValue);
                        dataOut.writeInt(speedValue);
                        dataOut.writeInt(widthValue);
                        dataOut.writeInt(heightValue);
                        dataOut.writeBoolean(modeFlag);
                        dataOut.writeShort(volumeValue);
                        dataOut.writeByte(difficultyIndex);
                        dataOut.writeByte(shapeIndex);
                        dataOut.writeByte(bonusValue);
                        dataOut.writeByte(optionD);
                        dataOut.writeInt(timeValue);
                        dataOut.writeByte(optionE);
                        dataOut.writeBoolean(extraFlag);
                        dataOut.writeByte(delayValue);
                        dataOut.writeBoolean(flagOne);
                        dataOut.writeBoolean(flagTwo);
                        dataOut.writeBoolean(flagThree);
                        dataOut.writeUTF(pathValue);
                        // The bytes are taken before the flushes. DataOutputStream over a
                        // ByteArrayOutputStream does not buffer, so the record already holds every
                        // field.
                        RMS.saveBytes(recordName, byteOut.toByteArray());
                        // The timer is set before showMessage displays the saved-settings notice.
                        Settings2.messageTimer = numbers[14];
                        Settings2.showMessage(settingsNotice);
                        dataOut.flush();
                        byteOut.flush();
                    } catch (Exception e) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                                new Alert(errorTitle, saveError, null, AlertType.ERROR));
                        return;
                    } finally {
                        try {
                            byteOut.close();
                            dataOut.close();
                        } catch (IOException ignore) {
                        }
                    }
                } else {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(errorTitle, invalidLevelMessage, null, AlertType.ERROR));
                    return;
                }
            } catch (Exception e) {
                Display.getDisplay(GameMidlet.instance).setCurrent(
                        new Alert(errorTitle, saveError, null, AlertType.ERROR));
                return;
            }
        }
        // Back to the game after a successful save or on any other command
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
}
