/*
 * Manages a list of stored entries held in RecordStore3.records and a form for adding new ones,
 * each entry given as a name, host and port. buildListForm rebuilds the list form from the
 * records, labelling each row with the first string of that record, and showEditForm creates a
 * fresh three-field form. commandAction routes commands by the form that raised them. Saving or
 * deleting changes RecordStore3, reloads, rebuilds the list form and shows it again. loadRecords
 * also parses saved bytes into parallel arrays on GameMidlet before applying them to the game.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class EntryListScreen implements CommandListener
{
  private static EntryListScreen instance;
  public static boolean pendingShow;
  public static boolean pendingRefresh;
  
  private Form listForm;
  private Form editForm;
  
  private ChoiceGroup siteChoice;
  private TextField nameField;
  private TextField hostField;
  private TextField portField;
  
  private static String recordKey;
  
  private static String listTitle;
  private static String emptyText;
  private static String addLabel;
  private static String deleteLabel;
  private static String backLabel;
  private static String editTitle;
  private static String nameLabel;
  private static String hostLabel;
  private static String portLabel;
  private static String saveLabel;
  private static String cancelLabel;
  
  /**
   * These initialisers run once per instance and read the decoded labels and numbers, which the
   * static block fills before getInstance can construct anything.
   */
  private final Command addCommand = new Command(addLabel, numbers[1], numbers[1]);
  private final Command deleteCommand = new Command(deleteLabel, numbers[1], numbers[2]);
  private final Command backCommand = new Command(backLabel, numbers[3], numbers[3]);
  private final Command saveCommand = new Command(saveLabel, numbers[4], numbers[1]);
  private final Command cancelCommand = new Command(cancelLabel, numbers[3], numbers[2]);
  
  /**
   * This keeps the highlighted row between rebuilds of the list form; handleListCommand captures
   * it and buildListForm clamps it.
   */
  private int selectedIndex = numbers[0];
  private static int unusedFlag;
  private static String encodedNumbers;
  private static int[] numbers;
  
  private void buildListForm()
  {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    listForm = new Form(listTitle);
    // It stays null when there are no records, and handleListCommand checks for that before
    // reading a selection; the empty form also offers no delete command.
    siteChoice = null;
    if (RecordStore3.records.size() == 0) {
      listForm.append(new StringItem(null, emptyText));
      listForm.addCommand(addCommand);
      listForm.addCommand(backCommand);
      listForm.setCommandListener(this);
      return;
    }
    String[] items = new String[RecordStore3.records.size()];
    for (int i = numbers[5]; i < RecordStore3.records.size(); i++) {
      items[i] = ((String[])RecordStore3.records.elementAt(i))[numbers[5]];
    }
    siteChoice = new ChoiceGroup(null, numbers[1], items, null);
    // A stale index is reset to numbers[5] before use, for example 4 after the list shrank to 3
    // rows.
    if ((selectedIndex < 0) || 
      (selectedIndex >= items.length)) {
      selectedIndex = numbers[5];
    }
    siteChoice.setSelectedIndex(selectedIndex, numbers[1] != 0);
    listForm.append(siteChoice);
    listForm.addCommand(addCommand);
    listForm.addCommand(deleteCommand);
    listForm.addCommand(backCommand);
    listForm.setCommandListener(this);
  }
  
  private void showEditForm()
  {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    editForm = new Form(editTitle);
    nameField = new TextField(nameLabel, "", numbers[6], numbers[5]);
    editForm.append(nameField);
    hostField = new TextField(hostLabel, "", numbers[7], numbers[5]);
    editForm.append(hostField);
    portField = new TextField(portLabel, "", numbers[8], numbers[2]);
    editForm.append(portField);
    editForm.addCommand(saveCommand);
    editForm.addCommand(cancelCommand);
    editForm.setCommandListener(this);
    Display.getDisplay(GameMidlet.instance).setCurrent(editForm);
  }
  
  private void handleListCommand(Command command)
  {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    // The selection is captured before dispatch so that delete acts on the row highlighted now;
    // with no choice group or no records it falls back to numbers[0].
    selectedIndex = ((siteChoice != null) && 
      (RecordStore3.records.size() > 0) ? siteChoice.getSelectedIndex() : numbers[0]);
    if (command == backCommand) {
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
    else if (command == addCommand) {
      showEditForm();
    }
    else if ((command == deleteCommand) && 
      (selectedIndex >= 0) && 
      (selectedIndex < RecordStore3.records.size())) {
      // Only a delete with an in-range index reaches here, and an out-of-range delete matches no
      // branch and leaves the list form showing.
      RecordStore3.removeRecord(selectedIndex);
      // The index is kept no larger than the new size less numbers[1], and buildListForm resets it
      // if it still falls outside the rows.
      selectedIndex = Math.min(selectedIndex, RecordStore3.records.size() - numbers[1]);
      // This calls this class's loadRecords, which re-parses the stored bytes, whereas
      // refreshAfterSave calls RecordStore3.loadRecords.
      loadRecords();
      buildListForm();
      Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }
  }
  
  /**
   * Returns to the game canvas, then notifies the save screen with code 1000 when both the player
   * name and the pending name are empty, and with 1003 otherwise.
   */
  public static void onScheduleReached()
  {
    Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    if ((LevelSelectScreen2.playerName.equals("")) && (LevelSelectScreen2.pendingName.equals(""))) {
      GameScreen3.saveScreen.onItemChanged(1000, null);
    } else {
      GameScreen3.saveScreen.onItemChanged(1003, null);
    }
  }
  
  public void refreshAfterSave()
  {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    RecordStore3.loadRecords();
    buildListForm();
    Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
  }
  
  private void handleEditCommand(Command command)
  {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    if (command == saveCommand) {
      String name = nameField.getString().trim();
      String host = hostField.getString().trim();
      String port = portField.getString().trim();
      // If any field is blank after trimming, the save is dropped and the unchanged list comes
      // back; the port is kept as text and never parsed as a number.
      if ((name.length() == 0) || 
        (host.length() == 0) || 
        (port.length() == 0)) {
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
      }
      else {
        RecordStore3.addRecord(name, host, port);
        loadRecords();
        buildListForm();
        Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
      }
    } else {
      // Cancel shows the existing list form again without rebuilding it.
      Display.getDisplay(GameMidlet.instance).setCurrent(listForm);
    }
  }
  
  public void commandAction(Command command, Displayable displayable)
  {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    // Forms are rebuilt often, so this identity check matches only the current list or edit form,
    // and commands from any other displayable are ignored.
    if (displayable == listForm)
    {
      handleListCommand(command);
    } else if (displayable == editForm)
    {
      handleEditCommand(command);
    }
  }
  
  // Each int is packed into four consecutive chars of the decoded string.
  private static void initNumbers() {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    int length = encodedNumbers.length() / 4;
    numbers = new int[length];
    for (int i = 0; i < length; i++) {
      // The same big-endian packing applies, so chars 0, 0, 1, 0 give 256.
      numbers[i] = (encodedNumbers.charAt(i * 4) << 24 | 
        encodedNumbers.charAt(i * 4 + 1) << 16 | 
        encodedNumbers.charAt(i * 4 + 2) << 8 | 
        encodedNumbers.charAt(i * 4 + 3));
    }
  }
  
  private void loadRecords() {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    // Any read or apply failure is swallowed, which can leave the GameMidlet arrays only partly
    // filled.
    try
    {
      byte[] record;
      // A missing or empty record skips parsing, but applyToGame and restoreLevel below still run.
      if (((record = RMS.loadBytes(recordKey)) != null) && (record.length > 0)) {
        DataInputStream stream;
        int serverCount;
        // The first byte, masked with numbers[9], gives the entry count, and all six GameMidlet
        // arrays are sized to it together so they stay parallel.
        GameMidlet.names = new String[serverCount = (stream = new DataInputStream(new ByteArrayInputStream(record))).readByte() & numbers[9]];
        GameMidlet.tags = new String[serverCount];
        GameMidlet.levels = new short[serverCount];
        GameMidlet.flags = new byte[serverCount];
        GameMidlet.values = new int[serverCount];
        GameMidlet.blob = new byte[serverCount];
        for (int i = numbers[5]; i < serverCount; i++) {
          // Each entry is read in a fixed order of two UTF strings, a short, a byte and an int;
          // the blob slot is not read from the stream but set to numbers[5].
          GameMidlet.names[i] = stream.readUTF();
          GameMidlet.tags[i] = stream.readUTF();
          GameMidlet.levels[i] = stream.readShort();
          GameMidlet.flags[i] = stream.readByte();
          GameMidlet.values[i] = stream.readInt();
          GameMidlet.blob[i] = (byte)numbers[5];
        }
        stream.close();
      }
      RecordStore3.applyToGame();
      LevelSelectScreen2.restoreLevel();
    } catch (Exception e) {}
  }
  
  private static void initStrings() {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    addLabel = decodeString(new byte[] {});
    deleteLabel = decodeString(new byte[] {});
    backLabel = decodeString(new byte[] {});
    saveLabel = decodeString(new byte[] {});
    cancelLabel = decodeString(new byte[] {});
    listTitle = decodeString(new byte[] {});
    emptyText = decodeString(new byte[] {});
    editTitle = decodeString(new byte[] {});
    nameLabel = decodeString(new byte[] {});
    hostLabel = decodeString(new byte[] {});
    portLabel = decodeString(new byte[] {});
    recordKey = decodeString(new byte[] {});
    encodedNumbers = decodeString(new byte[] { 69, 110, -27, 65, -80, -54, -98, 84, 90, -48, -65, -99, 68, 61, -59, 18, 86, -1, 80, 85, -61, -39, 49, -1, 10, -32, 111, 78, -76, -19, -11, 100, 38, -113, 0, 34, 19, 41, -63, 45, 58, -80, 31, 3, -93, 21, 124 });
  }
  
  private EntryListScreen()
  {
  }
  
  /**
   * Creates the single instance lazily without building any form, and refreshAfterSave builds and
   * shows the list.
   */
  public static EntryListScreen getInstance() {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    if (instance == null) {
      instance = new EntryListScreen();
    }
    return instance;
  }
  
  // Decrypts the payload and verifies the trailing two-byte checksum; returns "" on mismatch.
  private static String decodeString(byte[] data) {
    if (unusedFlag != unusedFlag) unusedFlag = unusedFlag;
    int len = data.length - 2;
    byte[] raw = new byte[len];
    byte[] key = new byte[] {};
    for (int i = 0; i < len; i++) {
      // Each byte is XORed with the low byte of i*13 and one key byte, then another key byte is
      // subtracted, with key positions wrapping every 16 bytes.
      raw[i] = ((byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3 & 0xF)] & 0xFF) - (key[(i & 0xF)] & 0xFF) & 0xFF));
    }
    int hash = 0;
    for (int i = 0; i < len; i++) {
      hash = (hash * 31 + (raw[i] & 0xFF) & 0xFFFF);
    }
    // The rolling 16-bit hash must equal the last two input bytes, read high byte first.
    int expectedHash = (data[len] & 0xFF) << 8 | data[(len + 1)] & 0xFF;
    if (hash != expectedHash) {
      return "";
    }
    try {
      return new String(raw, 0, len, "UTF-8");
    } catch (Exception e) {}
    return "";
  }
  
  static {
    // initStrings must run first because initNumbers unpacks encodedNumbers.
    initStrings();
    initNumbers();
  }
  
}
