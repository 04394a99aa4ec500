/*
 * Form that edits the two integers Settings2.firstValue and secondValue through two text fields,
 * then returns to GameCanvas. The constructor fills the fields with the current values and adds an
 * apply command and a back command; field sizes, constraints, command types and priorities come
 * from the int table. commandAction parses both fields on apply, and a parse failure shows an
 * error Alert and leaves the form in place. Success or any other command sets GameCanvas.instance
 * as current. show makes the form current on the MIDlet's display.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SettingsForm6 extends Form implements CommandListener {
   private static String alertMessage;
   private final TextField firstField;
   private static String encodedIntTable;
   private static String alertTitle;
   private static String applyLabel;
   private static int[] intTable;
   private static String formTitle;
   private static String secondLabel;
   private static String settingsKey;
   private static String firstLabel;
   private final TextField secondField;
   private static int dummyFlag;
   private static String backLabel;
   private final Command applyCommand;

   static {
      // initStrings must come first, because initIntTable unpacks encodedIntTable.
      initStrings();
      initIntTable();
   }

   public SettingsForm6() {
      super(formTitle);
      // TextField arguments are label, initial text, maximum size intTable[0] and constraints
      // intTable[1]. In MIDP, text longer than that size makes the constructor throw.
      this.firstField = new TextField(firstLabel, String.valueOf(Settings2.firstValue), intTable[0], intTable[1]);
      this.append(this.firstField);
      this.secondField = new TextField(secondLabel, String.valueOf(Settings2.secondValue), intTable[0], intTable[1]);
      this.append(this.secondField);
      // Command arguments are label, type intTable[2] and priority intTable[3]. The back command
      // shares the priority but takes its type from intTable[4].
      this.applyCommand = new Command(applyLabel, intTable[2], intTable[3]);
      this.addCommand(this.applyCommand);
      this.addCommand(new Command(backLabel, intTable[4], intTable[3]));
      // Registering itself sends both commands to commandAction.
      this.setCommandListener(this);
   }

   /**
    * Decodes every title, label and message, and last the table text that initIntTable needs.
    */
   private static void initStrings() {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      byte[] formTitleData = new byte[]{};
      formTitle = decodeString(formTitleData);
      byte[] firstLabelData = new byte[]{};
      firstLabel = decodeString(firstLabelData);
      byte[] secondLabelData = new byte[]{};
      secondLabel = decodeString(secondLabelData);
      byte[] applyLabelData = new byte[]{};
      applyLabel = decodeString(applyLabelData);
      byte[] backLabelData = new byte[]{};
      backLabel = decodeString(backLabelData);
      byte[] settingsKeyData = new byte[]{};
      settingsKey = decodeString(settingsKeyData);
      byte[] alertTitleData = new byte[]{};
      alertTitle = decodeString(alertTitleData);
      byte[] alertMessageData = new byte[]{};
      alertMessage = decodeString(alertMessageData);
      byte[] intTableData = new byte[]{};
      encodedIntTable = decodeString(intTableData);
   }

   // Decodes an obfuscated string; a checksum mismatch yields an empty string.
   private static String decodeString(byte[] data) {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         // The same byte transform and checksum check as the other decoders. A mismatch gives an
         // empty string.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            String result = new String(decoded, 0, length, "UTF-8");
            return result;
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      // Only applyCommand parses input. Back and any other command go straight to the canvas.
      if (command == this.applyCommand) {
         try {
            // The fields are stored one at a time. If the first parses and the second does not,
            // firstValue has already changed when the alert appears.
            Settings2.firstValue = Integer.parseInt(this.firstField.getString());
            Settings2.secondValue = Integer.parseInt(this.secondField.getString());
            // settingsKey is shown as the message only after both values are stored.
            Settings2.showMessage(settingsKey);
         } catch (Exception e) {
            Display errorDisplay = Display.getDisplay(GameMidlet.instance);
            Alert alert = new Alert(alertTitle, alertMessage, null, AlertType.ERROR);
            // An Alert set as current without a next screen returns to this form after it is
            // dismissed, so the user can correct the input.
            errorDisplay.setCurrent(alert);
            return;
         }
      }

      // Reached on a successful apply or on any other command.
      Display display = Display.getDisplay(GameMidlet.instance);
      GameCanvas canvas = GameCanvas.instance;
      display.setCurrent(canvas);
   }

   // Unpacks four chars of the encoded string into each int.
   private static void initIntTable() {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      String encoded = encodedIntTable;
      // Characters past the last multiple of four are ignored, so a 6-character string yields one
      // int.
      int count = encoded.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         intTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   public final void show() {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      Display display = Display.getDisplay(GameMidlet.instance);
      // Replaces whatever is current with this form. Current values are read only when the form is
      // built, not here.
      display.setCurrent(this);
   }
}
