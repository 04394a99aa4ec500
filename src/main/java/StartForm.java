/*
 * Shows a start form with a side (mode) choice and a level choice, both preselected from
 * Settings2. On the start command, one side choice stops automatic mode if it is running; the
 * other clears a TrackSwitcher head if there is one, sets the chosen level, resets the timers,
 * starts the background worker and reports the level, player name and actor position. The static
 * initializer decodes the labels and then the numeric table, which is why initStrings runs before
 * initNumbers. Every command ends by returning the display to the game canvas.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class StartForm extends Form implements CommandListener {
    private ChoiceGroup sideGroup;
    private static String statusPrefix;
    private static String encodedConstants;
    private static String formTitle;
    private static String stopMessage;
    private static String levelGroupTitle;
    private static int opaqueFlag;
    /**
     * Filled by initNumbers and used as indexes, sizes and choice or command types by the
     * constructor and commandAction.
     */
    private static int[] numericConstants;
    private static String alertCoordSeparator;
    private static String startCommandLabel;
    private static String alertMiddle;
    private static String levelGroupOption0;
    private static String levelLabelFirst;
    private static String resumeMessage;
    private static String sideGroupTitle;
    private ChoiceGroup levelGroup;
    private static String sideGroupOption0;
    private static String levelGroupOption1;
    private static String sideGroupOption1;
    /**
     * Key table for decodeMenuString; its indices are masked to the range 0 to 15.
     */
    private static final byte[] cphr = {};
    private static String stopStatus;
    private static String exitCommandLabel;
    private static String alertPrefix;
    private static String leaveMessage;
    private Command startCommand;
    
    static {
        initStrings();
        initNumbers();
    }

    public StartForm() {
        super(formTitle);
        String sideLabel = sideGroupTitle;
        int exclusiveType = numericConstants[0];
        // Both arrays are sized by numericConstants[1], and their slots are picked by
        // numericConstants[2] and [0].
        String[] sideItems = new String[numericConstants[1]];
        sideItems[numericConstants[2]] = sideGroupTitle;
        sideItems[numericConstants[0]] = sideGroupOption0;
        sideGroup = new ChoiceGroup(sideLabel, exclusiveType, sideItems, null);
        append(sideGroup);
        String levelLabel = levelGroupTitle;
        int levelType = numericConstants[0];
        String[] levelItems = new String[numericConstants[1]];
        levelItems[numericConstants[2]] = sideGroupOption1;
        levelItems[numericConstants[0]] = levelGroupOption0;
        levelGroup = new ChoiceGroup(levelLabel, levelType, levelItems, null);
        append(levelGroup);
        // startCommand is kept in a field so that commandAction can recognise it; the exit command
        // only leads back to the canvas.
        startCommand = new Command(startCommandLabel, numericConstants[3], numericConstants[2]);
        addCommand(startCommand);
        Command exitCommand = new Command(exitCommandLabel, numericConstants[4], numericConstants[2]);
        addCommand(exitCommand);
        setCommandListener(this);
        // An active automatic mode preselects slot numericConstants[2], otherwise slot
        // numericConstants[0], so the form opens on the current state.
        sideGroup.setSelectedIndex(Settings2.autoActive ? numericConstants[2] : numericConstants[0], (numericConstants[0] != 0));
        // Settings2.level must be a valid index in the level group.
        levelGroup.setSelectedIndex(Settings2.level, (numericConstants[0] != 0));
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumbers() {
        if (StartForm.opaqueFlag != StartForm.opaqueFlag) {
            StartForm.opaqueFlag = StartForm.opaqueFlag;
        }
        final String es = StartForm.encodedConstants;
        // Characters left over beyond a multiple of four are ignored; for example, 9 chars give
        // two ints.
        final int count = es.length() / 4;
        StartForm.numericConstants = new int[count];
        int i = 0;
        while (i < count) {
            // Chars 0, 0, 0, 5 pack to 5; the fields stay separate only while each char is below
            // 256.
            StartForm.numericConstants[i] = ((es.charAt(i * 4) << 24) | (es.charAt(i * 4 + 1) << 16) | (es.charAt(i * 4 + 2) << 8) | es.charAt(i * 4 + 3));
            ++i;
        }
    }

    private static void initStrings() {
        if (StartForm.opaqueFlag != StartForm.opaqueFlag) {
            StartForm.opaqueFlag = StartForm.opaqueFlag;
        }
        formTitle = decodeMenuString(new byte[] {  });
        sideGroupTitle = decodeMenuString(new byte[] {  });
        sideGroupOption0 = decodeMenuString(new byte[] {  });
        levelGroupTitle = decodeMenuString(new byte[] {  });
        sideGroupOption1 = decodeMenuString(new byte[] {  });
        levelGroupOption0 = decodeMenuString(new byte[] {  });
        startCommandLabel = decodeMenuString(new byte[] {  });
        exitCommandLabel = decodeMenuString(new byte[] {  });
        stopStatus = decodeMenuString(new byte[] {  });
        stopMessage = decodeMenuString(new byte[] {  });
        leaveMessage = decodeMenuString(new byte[] {  });
        resumeMessage = decodeMenuString(new byte[] {  });
        levelLabelFirst = decodeMenuString(new byte[] {  });
        levelGroupOption1 = decodeMenuString(new byte[] {  });
        statusPrefix = decodeMenuString(new byte[] {  });
        alertPrefix = decodeMenuString(new byte[] {  });
        alertMiddle = decodeMenuString(new byte[] {  });
        alertCoordSeparator = decodeMenuString(new byte[] {  });
        // Decoded last because initNumbers depends on it.
        encodedConstants = decodeMenuString(new byte[] {  });
    }
    
    public void commandAction(final Command c, final Displayable d) {
        if (StartForm.opaqueFlag != StartForm.opaqueFlag) {
            StartForm.opaqueFlag = StartForm.opaqueFlag;
        }
        if (c == startCommand) {
            final int chosenSide = sideGroup.getSelectedIndex();
            final int chosenLevel = levelGroup.getSelectedIndex();
            // This choice only turns automatic mode off, and only when it is running; otherwise
            // nothing changes.
            if (chosenSide == numericConstants[0]) {
                if (Settings2.autoActive) {
                    Settings2.autoActive = (numericConstants[2] != 0);
                    Settings2.showMessage(StartForm.stopStatus);
                    Settings2.showAlert(StartForm.stopMessage);
                }
            }
            else {
                // An active TrackSwitcher head is cleared before the new run starts, and the user
                // is told on both sides of the clear.
                if (Settings2.head instanceof TrackSwitcher) {
                    Settings2.showMessage(StartForm.leaveMessage);
                    NodeChain.clearHead();
                    Settings2.showAlert(StartForm.resumeMessage);
                }
                Settings2.autoActive = (numericConstants[0] != 0);
                Settings2.level = chosenLevel;
                // Both time counters are zeroed and startTime is taken before the worker starts,
                // so the worker's timing begins at this moment.
                Settings2.elapsedTime = 0L;
                Settings2.accumulatedTime = 0L;
                Settings2.startTime = System.currentTimeMillis();
                BackgroundTaskGate.startWorker();
                // Index 0 names the first level; any other index uses the second label.
                final String levelName = (chosenLevel == 0) ? StartForm.levelLabelFirst : StartForm.levelGroupOption1;
                Settings2.showMessage(StartForm.statusPrefix + levelName + ")");
                // Builds the alert from the level, the player name and the actor position, written
                // as x,y and closed with a bracket.
                Settings2.showAlert(StartForm.alertPrefix + levelName + StartForm.alertMiddle + Player.playerName + StartForm.alertCoordSeparator + Actor.getInstance2().posX + "," + Actor.getInstance2().posY + ")");
            }
        }
        // Runs for every command, so the form always gives way to the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeMenuString(final byte[] in) {
        if (StartForm.opaqueFlag != StartForm.opaqueFlag) {
            StartForm.opaqueFlag = StartForm.opaqueFlag;
        }
        // The input must hold at least two bytes; the last two are the big-endian checksum and are
        // not decoded.
        int len = in.length - 2;
        byte[] buf = new byte[len];
        byte[] key = StartForm.cphr;
        int i = 0;
        while (i < len) {
            // Each byte is XORed with i*13 and with key[(i*7+3)&15], then key[i&15] is subtracted
            // modulo 256; for i = 1 that uses 13, key[10] and key[1].
            buf[i] = (byte)(((in[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF]) & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
            ++i;
        }
        int h = 0;
        int j = 0;
        while (j < len) {
            // Hash kept to 16 bits: bytes 65 and 66 give 65*31+66 = 2081, which must equal the two
            // trailing bytes 0x08 0x21.
            h = h * 31 + (buf[j] & 0xFF) & 0xFFFF;
            ++j;
        }
        // On a mismatch the method returns an empty string instead of the decoded text.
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
}
