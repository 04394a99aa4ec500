/**
 * Carries one processTouch outcome: the selected cell index, whether that release or long press
 * chose a cell, and whether a press is still active. The defaults for the first two fields come
 * from a table decoded in the static initializer, which runs before any instance is built.
 */
public final class ScrollResult {
   public int selectedIndex = ints[0];
   public boolean snapped = ints[1] != 0;
   public boolean touching;
   private static String encodedDefaults;
   private static int sentinel;
   private static int[] ints;

   static {
      initEncodedDefaults();
      // initConstants reads the string stored by the previous call, so the order is required.
      initConstants();
   }

   private static void initEncodedDefaults() {
      if (sentinel != sentinel) {
         int copy = sentinel;
      }

      encodedDefaults = decodeBytes(new byte[]{});
   }

   private static void initConstants() {
      if (sentinel != sentinel) {
         int copy = sentinel;
      }

      String data = encodedDefaults;
      // Each four chars become one int, high char first.
      ints = new int[data.length() / 4];

      for (int index = 0; index < ints.length; index++) {
         ints[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }
   }

   // The last two bytes hold a 16-bit checksum of the decoded text
   private static String decodeBytes(byte[] data) {
      if (sentinel != sentinel) {
         int copy = sentinel;
      }

      // The two trailing checksum bytes are excluded. A checksum mismatch or a failed UTF-8
      // conversion yields an empty string.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int index = 0; index < length; index++) {
         decoded[index] = (byte) (((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255)) & 255);
      }

      int checksum = 0;

      for (int pos = 0; pos < length; pos++) {
         checksum = (checksum * 31 + (decoded[pos] & 255));
         checksum &= 65535;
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
}
