/*
 * Shows a one-group settings form that mirrors and updates the choice kept by Effects. The static
 * block decodes the labels and an integer table, and that table supplies the choice type, the
 * option slots and the command settings. getInstance builds the single form lazily and re-selects
 * the stored choice on every call. OK validates and saves the selection and shows a message, and
 * every command then returns to the game canvas.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ChoiceSettingsForm extends Form implements CommandListener {
  private static int unusedFlag;
  private static ChoiceSettingsForm instance;
  private static String settingsTitle;
  private static String groupLabel;
  private static String secondOptionLabel;
  private static String firstOptionLabel;
  private static String thirdOptionLabel;
  private static String fourthOptionLabel;
  private static String okLabel;
  private static String backButtonLabel;
  private static String messagePrefix;
  private final ChoiceGroup choiceGroup;
  private final Command okCommand;
  private static String encodedNumbers;
  private static int[] numbers;
  
  public static ChoiceSettingsForm getInstance()
  {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    if (instance == null) {
      instance = new ChoiceSettingsForm();
    }
    // This runs on every call, not only after creation, so a choice changed elsewhere through
    // Effects appears the next time the form is fetched.
    instance.refreshSelection();
    return instance;
  }
  
  // Each int is packed into four consecutive chars of the decoded string.
  private static void initNumbers() {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    int count = encodedNumbers.length() / 4;
    numbers = new int[count];
    for (int i = 0; i < count; i++) {
      // Chars are combined big-endian, so chars with values 0, 0, 1 and 2 give 258, and chars
      // after the last full group of four are dropped.
      numbers[i] = (encodedNumbers.charAt(i * 4) << 24 | 
        encodedNumbers.charAt(i * 4 + 1) << 16 | 
        encodedNumbers.charAt(i * 4 + 2) << 8 | 
        encodedNumbers.charAt(i * 4 + 3));
    }
  }
  
  private void refreshSelection()
  {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    int savedChoice;
    // Effects may reject the stored value, and then the default slot numbers[3] is used instead.
    if (!Effects.isValidChoice(savedChoice = Effects.getChoice())) {
      savedChoice = numbers[3];
    }
    choiceGroup.setSelectedIndex(savedChoice, numbers[0] != 0);
  }
  
  private ChoiceSettingsForm() {
    super(settingsTitle);
    String groupTitle = groupLabel;
    int choiceType = numbers[0];
    // The array length and all four slot indices come from the decoded table, so those indices
    // must be distinct and below numbers[1] for every option to get its label.
    String[] options = new String[numbers[1]];
    options[numbers[2]] = secondOptionLabel;
    options[numbers[0]] = firstOptionLabel;
    options[numbers[3]] = thirdOptionLabel;
    options[numbers[4]] = fourthOptionLabel;
    choiceGroup = new ChoiceGroup(groupTitle, choiceType, options, null);
    append(choiceGroup);
    // Only OK is kept in a field so commandAction can tell it apart, and any other command falls
    // through to the return step.
    okCommand = new Command(okLabel, numbers[1], numbers[2]);
    addCommand(okCommand);
    addCommand(new Command(backButtonLabel, numbers[5], numbers[2]));
    setCommandListener(this);
  }
  
  // Decrypts the payload and verifies the trailing two-byte checksum; returns "" on mismatch.
  private static String decodeString(byte[] data) {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    int length = data.length - 2;
    byte[] buffer = new byte[length];
    byte[] key = new byte[] {};
    for (int i = 0; i < length; i++) {
      // In Java & binds tighter than ^, so each byte is XORed with the low byte of i*13 and a key
      // byte, and then a second key byte is subtracted; both key positions wrap every 16 bytes.
      buffer[i] = ((byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3 & 0xF)] & 0xFF) - (key[(i & 0xF)] & 0xFF) & 0xFF));
    }
    int checksum = 0;
    for (int i = 0; i < length; i++) {
      // A rolling 16-bit hash: decoded bytes 65 and 66 give 65, then 65*31+66 = 2081.
      checksum = (checksum * 31 + (buffer[i] & 0xFF) & 0xFFFF);
    }
    // The hash sits high byte first, so trailing bytes 0x08 and 0x21 match 2081.
    int expectedChecksum = (data[length] & 0xFF) << 8 | data[(length + 1)] & 0xFF;
    if (checksum != expectedChecksum) {
      return "";
    }
    try {
      return new String(buffer, 0, length, "UTF-8");
    } catch (Exception e) {}
    return "";
  }
  
  public void commandAction(Command command, Displayable displayable) {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    if (command == okCommand) {
      try {
        int selected;
        if (Effects.isValidChoice(selected = choiceGroup.getSelectedIndex())) {
          Effects.setChoice(selected);
          // Failures while saving or showing the message are swallowed, so the display switch
          // below still happens.
          Settings2.showMessage(new StringBuilder(messagePrefix).append(Effects.describeChoice()).toString());
        }
      } catch (Exception ex) {}
    }
    Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
  }
  
  private static void initStrings() {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    settingsTitle = decodeString(new byte[] {});
    groupLabel = decodeString(new byte[] {});
    secondOptionLabel = decodeString(new byte[] {});
    firstOptionLabel = decodeString(new byte[] {});
    thirdOptionLabel = decodeString(new byte[] {});
    fourthOptionLabel = decodeString(new byte[] {});
    okLabel = decodeString(new byte[] {});
    backButtonLabel = decodeString(new byte[] {});
    messagePrefix = decodeString(new byte[] {});
    encodedNumbers = decodeString(new byte[] {});
  }
  
  static {
    // Strings are decoded first because initNumbers reads encodedNumbers.
    initStrings();
    initNumbers();
  }
  
}
