/**
 * Pure static checks for whether two positions are close enough to interact. checkFlag returns
 * constants[0] != 0 when amount is positive and state is neither 0 nor constants[0], and
 * constants[1] != 0 otherwise. isOverlapping requires that result and neither blocked flag set,
 * then compares the absolute x and y distances with the ranges inclusively, so x1=10, x2=4 and
 * rangeX=6 pass on x. Every result is derived from constants that the static block unpacks, four
 * chars per int, from a decoded string.
 */
final class CollisionHelper {
   private static String placeholder;
   private static int[] constants;

   private static int absValue(int value) {
      return value < 0 ? -value : value;
   }

   private static String decodeString(byte[] encoded) {
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int hash = 0;

      for(int i = 0; i < length; ++i) {
         hash = hash * 31 + (decoded[i] & 255) & '\uffff';
      }

      int checksum = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      if (hash != checksum) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static boolean checkFlag(int amount, int state) {
      return amount > 0 && state != 0 && state != constants[0] ? constants[0] != 0 : constants[1] != 0;
   }

   static boolean isOverlapping(int amount, int state, boolean blockedA, boolean blockedB, int x1, int y1, int x2, int y2, int rangeX, int rangeY) {
      if (checkFlag(amount, state) && !blockedA && !blockedB) {
         return absValue(x1 - x2) <= rangeX && absValue(y1 - y2) <= rangeY ? constants[0] != 0 : constants[1] != 0;
      } else {
         return constants[1] != 0;
      }
   }

   private static void initStrings() {
      placeholder = decodeString(new byte[]{});
   }

   private static void initConstants() {
      String table = placeholder;
      int count = table.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
      }

   }

   static {
      initStrings();
      initConstants();
   }
}
