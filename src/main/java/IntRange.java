/**
 * A bounded value with an enabled flag; the current value starts at the maximum.
 */
public final class IntRange {
   private static String poolData;
   /**
    * Filled once by the static initializer from poolData; the constructor reads indices 0 and 1,
    * so the pool must yield at least two entries.
    */
   private static int[] constants;

   public int min;
   public int max;
   public int step;
   public boolean enabled;
   public int current;

   public IntRange(int min, int max) {
      // Step and the initial enabled flag come from the pool rather than the arguments; enabled is
      // true exactly when constants[1] is nonzero.
      this.step = constants[0];
      this.min = min;
      this.max = max;
      this.current = max;
      this.enabled = constants[1] != 0;
   }

   /**
    * The last two bytes of enc hold a big-endian 16-bit checksum of the decoded bytes; a mismatch
    * or a UTF-8 failure yields an empty string instead of an exception.
    */
   private static String decodeString(byte[] enc) {
      int len = enc.length - 2;
      byte[] dec = new byte[len];

      byte[] XOR_KEY = {};
      for (int i = 0; i < len; i++) {
         int b = enc[i] & 0xFF;
         int m = (i * 13) & 0xFF;
         int k = XOR_KEY[(i * 7 + 3) & 0xF] & 0xFF;
         b ^= m;
         b ^= k;
         b = (b - (XOR_KEY[i & 0xF] & 0xFF)) & 0xFF;
         dec[i] = (byte) b;
      }

      // Verify checksum
      int sum = 0;
      for (int i = 0; i < len; i++) {
         // Rolling hash of each byte times 31, kept to 16 bits so it can match the two trailing
         // bytes.
         sum = (sum * 31 + (dec[i] & 0xFF)) & 0xFFFF;
      }
      int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
      if (sum != expected) return "";

      try {
         return new String(dec, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void initStrings() {
      byte[] enc = new byte[]{};
      poolData = decodeString(enc);
   }

   // Each constant is packed into four consecutive chars of the decoded pool.
   private static void initConstants() {
      // Chars past the last full group of four are ignored; a 10-char pool yields 2 constants.
      int len = poolData.length() / 4;
      constants = new int[len];

      String data = poolData;
      for (int i = 0; i < len; i++) {
         // The shifts assume each char holds a single byte value, so the first char of a group
         // becomes the top byte.
         constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
      }
   }

   static {
      // initConstants reads poolData, so initStrings must run first.
      initStrings();
      initConstants();
   }
}
