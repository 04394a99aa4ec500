/**
 * Runs a task that travels to a configured map and walks to a fixed tile. While standing there,
 * each rise in the count of one item re-arms a step that sends another item's inventory index and
 * then waits a second. Once the watched count reaches a configured threshold, the task shows a
 * message and calls Settings2.stopAll. All settings come from configValues, which is unpacked from
 * configData when the class loads. The progress state is static, so every instance shares it, and
 * run must seed it before update is called.
 */
public class CooldownTask extends Task {
   /**
    * Highest count of item configValues[2] seen so far. run seeds it and update raises it, so only
    * gains made after start re-arm the send step.
    */
   private static int maxProgress;
   private static int[] configValues;
   /**
    * Decides whether the next update made on the tile sends the item packet. It is re-armed from
    * configValues[3] on each count increase and set from configValues[1] after each send.
    */
   private static boolean pendingSleep;
   private static String label;
   private static String popupMessage;
   private static String configData;
   private static int guardValue;

   // Unpacks configData into ints, four chars per value.
   private static void initConfigTable() {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      String s = configData;
      // Integer division drops any trailing chars that do not make up a full group of four.
      int count = s.length() / 4;
      configValues = new int[count];
      for (int j = 0; j < count; j++) {
         // Chars are packed high-first; for example, chars 0, 0, 1, 44 give 0<<24 | 0<<16 | 1<<8 |
         // 44 = 300. A char above 255 would spill into the bits of the neighbouring byte.
         configValues[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);
      }
   }

   static {
      // initStrings must run first, because initConfigTable reads configData, which initStrings
      // assigns.
      initStrings();
      initConfigTable();
   }

   @Override
   public String toString() {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      return label;
   }

   @Override
   protected void update() {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      // A cancelled task ends at once, and the flag passed to finish comes from configValues[3].
      if (Task.isCancelled()) {
         finish(configValues[3] != 0);
         return;
      }

      if (targetMapId == Player.mapId) {
         // The goal check comes before any movement, so reaching the threshold stops the task even
         // while it is off the tile.
         if (Game.countItems(configValues[2]) >= configValues[4]) {
            Settings2.showMessage(popupMessage);
            Settings2.stopAll();
            return;
         }

         // Each update issues at most one move and then returns, so the position is checked again
         // on the next tick before anything else runs.
         if (Actor.getInstance2().posX != configValues[5] || Actor.getInstance2().posY != configValues[6]) {
            Actor.tryMoveTo(configValues[5], configValues[6]);
            return;
         }

         // Sends the inventory index of item configValues[7], then blocks this thread for 1000 ms.
         // If configValues[1] is zero, it sends once per count increase.
         if (pendingSleep) {
            PacketSender.getInstance().sendIntN(Settings2.findItem(configValues[7]).index);
            SessionLogger.sleepQuietly(1000L);
            pendingSleep = configValues[1] != 0;
         }

         // For example, with maxProgress 5 and a count of 6, the baseline becomes 6 and
         // pendingSleep is re-armed, so the next on-tile update sends again.
         if (Game.countItems(configValues[2]) > maxProgress) {
            maxProgress = Game.countItems(configValues[2]);
            pendingSleep = configValues[3] != 0;
         }
      } else {
         // While off the target map, every update asks travelTo for map configValues[0] and passes
         // configValues[8] for the remaining three arguments.
         travelTo(configValues[0], configValues[8], configValues[8], configValues[8]);
      }
   }

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      // The last two bytes of data are a checksum and are not part of the text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      final byte[] key = new byte[0];
      for (int j = 0; j < length; j++) {
         decoded[j] = (byte) ((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[j * 7 + 3 & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
      }
      int checksum = 0;
      for (int j = 0; j < length; j++) {
         // The checksum is a rolling hash, times 31 plus each byte, kept to 16 bits at every step.
         checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
      }
      // The trailer is read big-endian: byte length is the high byte and byte length+1 is the low
      // byte.
      if (checksum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) {
         return "";
      }
      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void initStrings() {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      popupMessage = decodeString(new byte[]{});
      label = decodeString(new byte[]{});
      configData = decodeString(new byte[]{
            (byte) 0x89, (byte) 0xD0, (byte) '6', (byte) 0xFC, (byte) 0xD9, (byte) 0x8D, (byte) 'w', (byte) 'H', (byte) 3, (byte) 8,
            (byte) 14, (byte) 'k', (byte) 0xEC, (byte) ',', (byte) 0xC6, (byte) 0xD1, (byte) 'X', (byte) 0, (byte) 0xC6,
            (byte) '4', (byte) '+', (byte) '+', (byte) 39, (byte) '8', (byte) 'R', (byte) 0xCF, (byte) 0xDE, (byte) '~', (byte) 0x87,
            (byte) '-', (byte) 0xF6, (byte) 0x81, (byte) ')', (byte) 0xB3, (byte) '}', (byte) 0xC1, (byte) 0xFE, (byte) 0xEE, (byte) 0x90,
            (byte) '5', (byte) ' ', (byte) '%', (byte) 0xEF, (byte) 0xF3, (byte) '|'
      });
   }

   public void run() {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      super.reset();
      // Zone and map are set again on every run, and the baseline is read from the current count,
      // so items already held before start never count as progress.
      targetMapId = configValues[0];
      targetZoneId = configValues[1];
      maxProgress = Game.countItems(configValues[2]);
      pendingSleep = configValues[3] != 0;
   }
}
