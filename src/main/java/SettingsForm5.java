/*
 * Presents an LCDUI form for a mode switch, three per-type flags and three percentage thresholds,
 * and keeps the chosen values in public static fields. The static initializer unpacks the encoded
 * labels and an int table, then seeds defaults from that table. loadSettings can overwrite those
 * defaults from the record store, and the constructor copies the current statics into the widgets.
 * On the OK command, commandAction copies widget state back into the statics and writes a 16-byte
 * record that loadSettings reads back in the same order. isLowHealth compares an actor's hit
 * points against the threshold for its type.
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

public class SettingsForm5 extends Form implements CommandListener {

   private static String titleText;
   private static String modeGroupLabel;
   private static String modeChoice0Text;
   private static String modeChoice1Text;
   private static String flagGroupLabel;
   private static String flagChoice0Text;
   private static String flagChoice1Text;
   private static String flagChoice2Text;
   private static String zeroThresholdLabel;
   private static String oneThresholdLabel;
   private static String twoThresholdLabel;
   private static String okLabel;
   private static String backLabel;
   /**
    * Record-store key shared by commandAction for writing and loadSettings for reading, so both
    * reach the same record.
    */
   private static String storeKey;
   private static String savedText;
   private static String numberTable;
   private ChoiceGroup modeGroup;
   private ChoiceGroup flagGroup;
   private TextField zeroThresholdField;
   private TextField oneThresholdField;
   private TextField twoThresholdField;
   private Command okCommand;
   public static boolean modeEnabled;
   public static boolean zeroEnabled;
   public static boolean oneEnabled;
   public static boolean twoEnabled;
   public static int zeroThreshold;
   public static int oneThreshold;
   public static int twoThreshold;
   /**
    * Filled by initNumbers from numberTable; every index used in this class must fall below the
    * count that initNumbers derives.
    */
   private static int[] numbers;

   /**
    * Builds the widgets from the current static values, so any loadSettings call must happen
    * before construction for loaded values to show.
    */
   public SettingsForm5() {
      super(titleText);
      
      String label = modeGroupLabel;
      int choiceType = numbers[0];
      
      String[] choices = new String[numbers[1]];
      choices[numbers[2]] = modeChoice0Text;
      choices[numbers[0]] = modeChoice1Text;
      
      this.modeGroup = new ChoiceGroup(label, choiceType, choices, null);
      this.append(this.modeGroup);
      label = flagGroupLabel;
      choiceType = numbers[1];
      
      // Only three slots of this array are filled, at the same three indices that the flag
      // selections below and in commandAction use.
      choices = new String[numbers[3]];
      choices[numbers[2]] = flagChoice0Text;
      choices[numbers[0]] = flagChoice1Text;
      choices[numbers[1]] = flagChoice2Text;
      
      this.flagGroup = new ChoiceGroup(label, choiceType, choices, null);
      this.append(this.flagGroup);
      this.zeroThresholdField = new TextField(zeroThresholdLabel, String.valueOf(zeroThreshold), numbers[3], numbers[1]);
      this.append(this.zeroThresholdField);
      this.oneThresholdField = new TextField(oneThresholdLabel, String.valueOf(oneThreshold), numbers[3], numbers[1]);
      this.append(this.oneThresholdField);
      this.twoThresholdField = new TextField(twoThresholdLabel, String.valueOf(twoThreshold), numbers[3], numbers[1]);
      this.append(this.twoThresholdField);
      this.okCommand = new Command(okLabel, numbers[4], numbers[5]);
      this.addCommand(this.okCommand);
      this.addCommand(new Command(backLabel, numbers[6], numbers[5]));
      this.setCommandListener(this);
      
      int modeIndex;
      // The enabled state selects index numbers[2], which is the reverse of the mapping that
      // commandAction applies when reading the group back.
      if(modeEnabled) {
         modeIndex = numbers[2];
      } else {
         modeIndex = numbers[0];
      }

      this.modeGroup.setSelectedIndex(modeIndex, numbers[0] != 0);
      // These flag indices must stay in step with the isSelected calls in commandAction, or each
      // flag would load into the wrong checkbox.
      this.flagGroup.setSelectedIndex(numbers[2], zeroEnabled);
      this.flagGroup.setSelectedIndex(numbers[0], oneEnabled);
      this.flagGroup.setSelectedIndex(numbers[1], twoEnabled);
   }

   private static void initStrings() {
      titleText = decodeString(new byte[]{});
      modeGroupLabel = decodeString(new byte[]{});
      modeChoice0Text = decodeString(new byte[]{});
      modeChoice1Text = decodeString(new byte[]{});
      flagGroupLabel = decodeString(new byte[]{113, -47, -10, -79, 121, -41, -5, 0, 112, 60, 117, 72, -59, -21});
      flagChoice0Text = decodeString(new byte[]{});
      flagChoice1Text = decodeString(new byte[]{});
      flagChoice2Text = decodeString(new byte[]{});
      zeroThresholdLabel = decodeString(new byte[]{});
      oneThresholdLabel = decodeString(new byte[]{});
      twoThresholdLabel = decodeString(new byte[]{});
      okLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      storeKey = decodeString(new byte[]{});
      savedText = decodeString(new byte[]{});
      numberTable = decodeString(new byte[]{});
   }

   /**
    * Every command returns to the game canvas, but only OK stores the values; any other command
    * discards the edits.
    */
   public void commandAction(Command command, Displayable displayable) {
      if(command == this.okCommand) {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream dataStream = new DataOutputStream(byteStream);

         try {
            // Selected index 0 gives the low bit of numbers[0], and any other index gives the low
            // bit of numbers[2].
            modeEnabled = this.modeGroup.getSelectedIndex() == 0?(numbers[0] & 1) != 0:(numbers[2] & 1) != 0;
            zeroEnabled = this.flagGroup.isSelected(numbers[2]);
            oneEnabled = this.flagGroup.isSelected(numbers[0]);
            twoEnabled = this.flagGroup.isSelected(numbers[1]);
            // parseInt throws on empty or non-numeric text. The catch then leaves the flags and
            // any thresholds parsed earlier with their new values, writes nothing and shows no
            // message.
            zeroThreshold = Integer.parseInt(this.zeroThresholdField.getString());
            oneThreshold = Integer.parseInt(this.oneThresholdField.getString());
            twoThreshold = Integer.parseInt(this.twoThresholdField.getString());
            // The record is four booleans followed by three ints, 4 + 12 = 16 bytes. loadSettings
            // reads the fields in exactly this order.
            dataStream.writeBoolean(modeEnabled);
            dataStream.writeBoolean(zeroEnabled);
            dataStream.writeBoolean(oneEnabled);
            dataStream.writeBoolean(twoEnabled);
            dataStream.writeInt(zeroThreshold);
            dataStream.writeInt(oneThreshold);
            dataStream.writeInt(twoThreshold);
            RMS.saveBytes(storeKey, byteStream.toByteArray());
            dataStream.flush();
            byteStream.flush();
            Settings2.showMessage(savedText);
         } catch (Exception e) {
            ;
         }
      }

      // Runs after the catch as well, so the form closes even when saving fails.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
   }

   /**
    * Returns the table's true-case value when the actor's type has its flag set and hp is at or
    * below that type's percentage of maxHp. Example: threshold 25 and maxHp 200 give a limit of
    * 50.0, so hp 50 matches and hp 51 does not.
    */
   public static boolean isLowHealth(Actor3 actor) {
      if(actor != null && modeEnabled) {
         // Dividing by 100.0 keeps the fraction; with integer division, 25 / 100 would give 0 and
         // only hp of zero or less would match.
         if(actor.type == 0 && zeroEnabled && actor.hp <= actor.maxHp * (zeroThreshold / 100.0)) {
            return numbers[0] != 0;
         }
         if(actor.type == numbers[0] && oneEnabled && actor.hp <= actor.maxHp * (oneThreshold / 100.0)) {
            return numbers[0] != 0;
         }
         if(actor.type == numbers[1] && twoEnabled && actor.hp <= actor.maxHp * (twoThreshold / 100.0)) {
            return numbers[0] != 0;
         }
      }
      // Reached when the actor is null, the mode is off, or no type branch matched.
      return numbers[2] != 0;
   }

   // Unpacks the int table: every four chars of the table string form one big-endian value.
   private static void initNumbers() {
      String table = numberTable;
      // Characters left over after the last full group of four are ignored.
      int count = table.length() / 4;
      numbers = new int[count];
      int index = 0;

      while(true) {
         if(index >= count) {
            return;
         }

         // Example: the chars 0, 0, 1, 2 combine to 1 << 8 | 2 = 258.
         numbers[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16 | table.charAt(index * 4 + 2) << 8 | table.charAt(index * 4 + 3);
         ++index;
      }
   }

   static void loadSettings() {
      byte[] data;
      // When no record is returned, the static defaults stay in place.
      if((data = RMS.loadBytes(storeKey)) != null) {
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream dataStream = new DataInputStream(byteStream);

         // A record shorter than 16 bytes throws EOFException here. Fields read before that point
         // keep their loaded values.
         try {
            SettingsForm5.modeEnabled = dataStream.readBoolean();
            SettingsForm5.zeroEnabled = dataStream.readBoolean();
            SettingsForm5.oneEnabled = dataStream.readBoolean();
            SettingsForm5.twoEnabled = dataStream.readBoolean();
            SettingsForm5.zeroThreshold = dataStream.readInt();
            SettingsForm5.oneThreshold = dataStream.readInt();
            SettingsForm5.twoThreshold = dataStream.readInt();
            dataStream.close();
            byteStream.close();
         } catch (Exception e) {
            ;
         }

      }
   }

   // Decodes an encoded string; the last two bytes hold a 16-bit checksum of the decoded text.
   private static String decodeString(byte[] encoded) {
      // The final two bytes are the checksum, so the payload length is the total minus two.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int pos;
      for(pos = 0; pos < length; ++pos) {
         int value = encoded[pos] & 255;
         // Each byte is XORed with pos * 13 and with a key byte, then reduced by a second key
         // byte. Example: at pos 2 the mask is 26, the XOR key index is 17 & 15 = 1, and the
         // offset key index is 2.
         int mask = pos * 13 & 255;
         byte keyByte = key[pos * 7 + 3 & 15];
         int mixed = (value ^ mask ^ keyByte & 255) & 255;
         int offset = key[pos & 15] & 255;
         int result = (mixed - offset) & 255;
         decoded[pos] = (byte)result;
      }

      int checksum = 0;

      for(pos = 0; pos < length; ++pos) {
         // Applies a multiply-by-31 hash kept to 16 bits. Example: bytes 65 and 66 give 65, then
         // 65 * 31 + 66 = 2081.
         checksum = checksum * 31 + (decoded[pos] & 255) & '\uffff';
      }

      // The stored checksum is big-endian: its high byte comes first.
      char expected = (char)((encoded[length] & 255) << 8 | encoded[length + 1] & 255);
      // A mismatch yields an empty string rather than an exception.
      if(checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // initStrings must run first because initNumbers reads numberTable, and the defaults below
      // index into numbers.
      initStrings();
      
      initNumbers();
      
      // These are the defaults used until loadSettings or commandAction replaces them. All three
      // thresholds start from the same table entry.
      zeroEnabled = numbers[0] != 0;
      oneEnabled = numbers[0] != 0;
      twoEnabled = numbers[0] != 0;
      modeEnabled = numbers[2] != 0;
      zeroThreshold = numbers[7];
      oneThreshold = numbers[7];
      twoThreshold = numbers[7];
   }
}
