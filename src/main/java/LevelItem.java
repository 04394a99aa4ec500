/**
 * A Task that heads for a target map id. setLevel resets the task and stores the target, and
 * update then compares it with Player.mapId. When they match, it shows messagePrefix, the level
 * and "!" through Settings2.showMessage and clears the head of NodeChain. Otherwise it calls
 * travelTo with the level and three int-table entries. The static block decodes the strings first,
 * because initIntTable unpacks encodedTable, which initStrings sets.
 */
public class LevelItem extends Task {
   private static int[] intTable;
   private static int dummyFlag;
   private static String messagePrefix;
   private static String nameText;
   /**
    * Target map id, set only through setLevel and read by update.
    */
   private int level;
   private static String encodedTable;

   static {
      initStrings();
      initIntTable();
   }

   public void setLevel(int level) {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      // The inherited reset runs before the new target is stored.
      super.reset();
      this.level = level;
   }

   // Unpacks four chars of the encoded string into each int.
   private static void initIntTable() {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      String encoded = encodedTable;
      int count = encoded.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         intTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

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
         // The same byte transform as the other decoders: XOR with i*13 and a key byte, then
         // subtraction of a key byte, modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // Big-endian 16-bit checksum taken from the two bytes after the payload.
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

   @Override
   public String toString() {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      return nameText;
   }

   @Override
   protected void update() {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      // Checked on each update. Arrival shows the message and clears the chain head, and any other
      // map leads to another travelTo call.
      if (Player.mapId == this.level) {
         String prefix = messagePrefix;
         int currentLevel = this.level;
         // Example: level 12 gives messagePrefix followed by "12!".
         String message = prefix + currentLevel + "!";
         Settings2.showMessage(message);
         NodeChain.clearHead();
      } else {
         int targetLevel = this.level;
         int first = intTable[0];
         int second = intTable[1];
         int third = intTable[1];
         // The target is followed by table entries 0, 1 and 1.
         this.travelTo(targetLevel, first, second, third);
      }

   }

   private static void initStrings() {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      byte[] prefixData = new byte[]{};
      messagePrefix = decodeString(prefixData);
      byte[] nameData = new byte[]{};
      nameText = decodeString(nameData);
      // 18 bytes are 16 payload bytes plus 2 checksum bytes, so the decoded text holds at most 16
      // characters and yields at most four ints.
      byte[] tableData = new byte[18];
      tableData[0] = 60;
      tableData[1] = 94;
      tableData[2] = 46;
      tableData[3] = 71;
      tableData[4] = -12;
      tableData[5] = -103;
      tableData[6] = 107;
      tableData[8] = -45;
      tableData[9] = -37;
      tableData[10] = -59;
      tableData[11] = 106;
      tableData[12] = -69;
      tableData[13] = -12;
      tableData[14] = 108;
      tableData[15] = -4;
      tableData[16] = 15;
      tableData[17] = -33;
      encodedTable = decodeString(tableData);
   }
}
