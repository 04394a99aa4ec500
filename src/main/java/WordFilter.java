/**
 * Tests text against the word list held in ImageCodec.filterWords. isAllowed lowercases the text
 * and checks each word with indexOf, stopping at the first word whose result differs from
 * intTable[1]. The loop start and both possible answers come from the int table, which is unpacked
 * from encodedWords at class load. The result therefore depends on table entries 0 to 2.
 */
public class WordFilter {
   private static int dummyFlag;
   private static String encodedWords;
   private static int[] intTable;

   static {
      initStrings();
      initIntTable();
   }

   /**
    * encodedWords is the only decoded string here, and it feeds initIntTable.
    */
   private static void initStrings() {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      byte[] wordsData = new byte[]{};
      encodedWords = decodeString(wordsData);
   }

   public static boolean isAllowed(String text) {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      // With an empty list the scan is skipped and the answer is intTable[0] != 0.
      if (ImageCodec.filterWords.size() > 0) {
         int index = intTable[0];

         while(index < ImageCodec.filterWords.size()) {
            String word = (String)ImageCodec.filterWords.elementAt(index);
            // Only the text is lowercased. Each word is used as stored, so a word containing
            // capital letters never matches.
            String lowerText = text.toLowerCase();
            // indexOf returns -1 when the word is absent. The first result that differs from
            // intTable[1] returns intTable[2] != 0 at once.
            if (lowerText.indexOf(word) != intTable[1]) {
               return intTable[2] != 0;
            }

            ++index;
         }
      }

      // Reached when no word triggers an early return.
      return intTable[0] != 0;
   }

   // Unpacks four chars of the encoded string into each int.
   private static void initIntTable() {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      String encoded = encodedWords;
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
         // The same byte transform and 16-bit checksum as the other decoders. A mismatch or
         // charset failure gives an empty string.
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
}
