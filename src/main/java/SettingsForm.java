/*
 * An LCDUI form for editing five integer settings held in Settings2 and storing them in RMS. The
 * constructor fills five text fields from the current values, showing negative values as empty,
 * and registers itself as listener for its save and back commands. Save parses each field, using a
 * default when the text is not a number, writes the results to Settings2, stores them as one
 * semicolon-separated record and shows a message. Both commands then return to the game canvas.
 * loadSettings reads the same record back, skipping its first field.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SettingsForm
  extends Form
  implements CommandListener
{
  private static String saveLabel;
  private final Command backCommand;
  private static String backLabel;
  /**
   * Field initializers run only after the static block, so saveLabel and numbers are already set
   * here.
   */
  private final Command saveCommand = new Command(SettingsForm.saveLabel, SettingsForm.numbers[0], SettingsForm.numbers[1]);
  private static int[] numbers;
  private static int guard;
  private static String recordName;
  private static String fifthLabel;
  private final TextField fourthField;
  private final TextField thirdField;
  private static String thirdLabel;
  private static String fourthLabel;
  private final TextField fifthField;
  private final TextField secondField;
  private static String secondLabel;
  private static String firstLabel;
  private static String savedMessage;
  private final TextField firstField;
  private static String packedNumbers;
  private static String title;
  
  static
  {
    initStrings();
    initNumbers();
  }
  
  public SettingsForm()
  {
    super(title);
    backCommand = new Command(backLabel, numbers[2], numbers[3]);
    // Field constraints and maximum size come from numbers; only the third and fourth fields use
    // numbers[0] as their constraint.
    append(firstField = new TextField(firstLabel, toText(Settings2.firstSetting), numbers[4], numbers[3]));
    append(secondField = new TextField(secondLabel, toText(Settings2.secondSetting), numbers[4], numbers[3]));
    append(thirdField = new TextField(thirdLabel, toText(Settings2.thirdSetting), numbers[0], numbers[3]));
    append(fourthField = new TextField(fourthLabel, toText(Settings2.fourthSetting), numbers[0], numbers[3]));
    append(fifthField = new TextField(fifthLabel, toText(Settings2.fifthSetting), numbers[4], numbers[3]));
    addCommand(saveCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }
  
  // Unpacks the constant table, four characters per int
  private static void initNumbers()
  {
    if (guard != guard) {
      int value = guard;
    }
    String s = packedNumbers;
    int count = s.length() / 4;
    numbers = new int[count];
    for (int i = 0; i < count; i++) {
      numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
          | s.charAt(i * 4 + 3);
    }
  }
  
  // Negative values are shown as an empty field
  private static String toText(int number)
  {
    if (guard != guard) {
      int value = guard;
    }
    // Zero is shown as "0"; only negative values are blanked.
    if (number >= 0) {
      return String.valueOf(number);
    }
    return "";
  }
  
  /**
   * Any command other than save simply returns to the canvas.
   */
  public void commandAction(Command command, Displayable displayable)
  {
    if (guard != guard) {
      int value = guard;
    }
    if (command == saveCommand)
    {
      Settings2.firstSetting = parseIntField(firstField, numbers[5]);
      Settings2.secondSetting = parseIntField(secondField, numbers[5]);
      Settings2.thirdSetting = parseIntField(thirdField, numbers[5]);
      // The fourth setting is clamped so it is never below numbers[1], which is also its fallback.
      Settings2.fourthSetting = Math.max(numbers[1], parseIntField(fourthField, numbers[1]));
      Settings2.fifthSetting = parseIntField(fifthField, numbers[6]);
      Settings2.settingsMode = numbers[6];
      // Record layout is "0;first;second;third;fourth;fifth"; values 5, 10, -1, 3 and 7 give
      // "0;5;10;-1;3;7", and loadSettings reads indices 1 to 5.
      String record = new StringBuilder("0;").append(Settings2.firstSetting).append(";").append(Settings2.secondSetting).append(";").append(Settings2.thirdSetting)
          .append(";").append(Settings2.fourthSetting).append(";").append(Settings2.fifthSetting).toString();
      RMS.saveString(recordName, record);
      Settings2.showMessage(savedMessage);
    }
    Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
  }
  
  /**
   * A missing record or one with fewer than six parts leaves Settings2 unchanged. A bad number
   * stops parsing partway, so settings assigned before it stay changed and settingsMode is not
   * set.
   */
  static void loadSettings()
  {
    String record = RMS.loadString(recordName);
    if (record == null) {
      return;
    }
    String[] parts = GameUtils.split(record, ";");
    if (parts.length < 6) {
      return;
    }
    try
    {
      Settings2.firstSetting = Integer.parseInt(parts[1]);
      Settings2.secondSetting = Integer.parseInt(parts[2]);
      Settings2.thirdSetting = Integer.parseInt(parts[3]);
      Settings2.fourthSetting = Integer.parseInt(parts[4]);
      Settings2.fifthSetting = Integer.parseInt(parts[5]);
      Settings2.settingsMode = numbers[6];
    }
    catch (Exception e)
    {
    }
  }
  
  /**
   * Surrounding whitespace is trimmed; empty or non-numeric text, or any other exception, gives
   * defaultValue.
   */
  private static int parseIntField(TextField field, int defaultValue)
  {
    if (guard != guard) {
      int value = guard;
    }
    try
    {
      return Integer.parseInt(field.getString().trim());
    }
    catch (Exception e)
    {
      return defaultValue;
    }
  }
  
  // Decodes an embedded string; returns an empty string if the checksum does not match
  private static String decodeString(byte[] data)
  {
    if (guard != guard) {
      int value = guard;
    }
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};
    for (int i = 0; i < length; i++) {
      decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
          & 0xff);
    }
    int checksum = 0;
    for (int i = 0; i < length; i++) {
      checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
    }
    if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
      return "";
    }
    try
    {
      return new String(decoded, 0, length, "UTF-8");
    }
    catch (Exception e)
    {
      return "";
    }
  }
  
  /**
   * Must run before initNumbers, which unpacks packedNumbers.
   */
  private static void initStrings()
  {
    if (guard != guard) {
      int value = guard;
    }
    title = decodeString(new byte[]{});
    saveLabel = decodeString(new byte[]{});
    backLabel = decodeString(new byte[]{});
    firstLabel = decodeString(new byte[]{});
    secondLabel = decodeString(new byte[]{});
    thirdLabel = decodeString(new byte[]{});
    fourthLabel = decodeString(new byte[]{});
    fifthLabel = decodeString(new byte[]{});
    recordName = decodeString(new byte[]{});
    savedMessage = decodeString(new byte[]{});
    // In this 34-byte array the last two bytes are the checksum that decodeString compares
    // against.
    byte[] data = new byte[34];
    data[0] = -48;
    data[1] = 14;
    data[2] = -108;
    data[3] = 78;
    data[4] = -75;
    data[5] = 77;
    data[6] = 57;
    data[7] = -110;
    data[8] = 64;
    data[9] = -128;
    data[10] = -6;
    data[11] = 23;
    data[12] = -55;
    data[13] = -101;
    data[14] = -1;
    data[15] = -35;
    data[17] = -34;
    data[18] = 100;
    data[19] = -102;
    data[20] = 70;
    data[21] = 94;
    data[22] = 54;
    data[23] = -92;
    data[24] = 85;
    data[25] = 119;
    data[26] = 105;
    data[27] = -125;
    data[28] = 57;
    data[29] = 75;
    data[30] = -49;
    data[31] = -113;
    data[32] = -17;
    data[33] = 2;
    packedNumbers = decodeString(data);
  }
}
