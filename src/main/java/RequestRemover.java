/*
 * Reads a packet id from the buffer and removes the first entry in World.requests whose typeId
 * equals it, searching from index constants[0]. When no entry matches, the list is left unchanged.
 * The static block builds the constants table from a decoded string.
 */
import java.io.IOException;

final class RequestRemover {
   static void removeRequest(PacketBuffer packet) throws IOException {
      PacketId requestId = PacketIdReader.readId(packet.getDataInput());

      for(int i = constants[0]; i < World.requests.size(); ++i) {
         if (((Request)World.requests.elementAt(i)).typeId == requestId.getIdValue()) {
            World.requests.removeElementAt(i);
            // Stopping after one removal matters, since removeElementAt shifts later entries down
            // and would make the index skip one.
            break;
         }
      }

   }

   private static String encodedConstants;
   private static int[] constants;

   static {
      // initEncoded must run first so initConstants has a string to split.
      initEncoded();
      initConstants();
   }

   // The last two bytes of the input hold a 16-bit checksum of the decoded text.
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initEncoded() {
      // There are four payload bytes plus a two-byte checksum, so the string has at most four
      // characters and yields at most one constant.
      byte[] data = new byte[]{-98, -99, 12, 41, 0, 0};
      encodedConstants = decodeString(data);
   }

   // Packs every four characters of the decoded string into one int.
   private static void initConstants() {
      String encoded = encodedConstants;
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }
}
