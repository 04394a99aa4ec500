/*
 * Provides static helpers used across the client. They cover random numbers from one shared
 * Random, time and digit-group formatting, substring replace and split, and reading
 * length-prefixed byte arrays from a DataInputStream or a PacketBuffer. They also include a
 * confirm dialog and a MIDP platform request that is followed by exiting the MIDlet. Most
 * constants, such as time divisors, padding limits and group size, come from configValues.
 * configValues is unpacked at class load from configData, which initStrings decodes first.
 */
import java.util.Random;

public final class GameUtils {
   private static int[] configValues;
   private static Random random;
   private static String keyPrefix;
   private static String configData;
   private static int guardValue;

   // Unpacks configData into ints, four chars per value.
   private static void initConfigTable() {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      String s = configData;
      int count = s.length() / 4;
      configValues = new int[count];
      for (int j = 0; j < count; j++) {
         // Four chars make one int, high byte first, and a partial group at the end is ignored.
         configValues[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);
      }
   }

   static {
      // The order matters: configData must be decoded before it is unpacked, and random must exist
      // before any random helper is called.
      initStrings();
      initConfigTable();
      random = new Random();
   }

   public static int randomInt(int max) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      // The result lies in 0 to max-1. Random.nextInt throws IllegalArgumentException when max is
      // zero or negative.
      return random.nextInt(max);
   }

   public static int randomRange(int base, int extra) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      // The result lies in base to base+extra-1, and extra must be positive.
      return base + random.nextInt(extra);
   }

   public static String formatTime(int seconds) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      // Minutes keep the value configValues[4] unless seconds exceed the divisor in
      // configValues[9]. The test is strict, so a value exactly equal to the divisor is not
      // carried.
      int minutes = configValues[4];
      if (seconds > configValues[9]) {
         minutes = seconds / configValues[9];
         seconds %= configValues[9];
      }
      int hours = configValues[4];
      // Hours are carried only from minutes that were derived above, so each unit is split off
      // only after the unit below it has been carried.
      if (minutes > configValues[9]) {
         hours = minutes / configValues[9];
         minutes %= configValues[9];
      }
      int days = configValues[4];
      // Days use their own divisor, configValues[10], with the same strict-greater rule.
      if (hours > configValues[10]) {
         days = hours / configValues[10];
         hours %= configValues[10];
      }
      String result = "";
      // Only the two largest non-zero units are shown: days and hours, or hours and minutes (with
      // minutes followed by an apostrophe). Otherwise the result is minutes:seconds.
      if (days > 0) {
         result = result + days;
         result += "";
         result += hours + "";
      } else if (hours > 0) {
         result = result + hours;
         result += "";
         result += minutes + "'";
      } else {
         // A value not above configValues[11] gets a leading "0". Both fields of the
         // minutes:seconds form are padded this way.
         if (minutes > configValues[11]) {
            result = result + minutes;
         } else {
            result = result + "0" + minutes;
         }
         result += ":";
         if (seconds > configValues[11]) {
            result += seconds;
         } else {
            result = result + "0" + seconds;
         }
      }
      return result;
   }

   public static int randomAtLeast(int min, int max) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      // When the range is empty or inverted, min is returned without touching random.
      if (min >= max) {
         return min;
      }
      // The bound max - min + configValues[2] sets how far above min the result may reach.
      return min + random.nextInt(max - min + configValues[2]);
   }

   public static byte[] readByteArray(java.io.DataInputStream is) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      try {
         // The array is prefixed by a four-byte length. A negative length yields null, and a
         // length of zero yields an empty array.
         int length = is.readInt();
         if (length < 0) {
            return null;
         }
         java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
         while (out.size() < length) {
            // Reads at most 4096 bytes per chunk and never more than remain. For example, a length
            // of 10000 read in full chunks takes 4096, 4096 and then 1808 bytes.
            byte[] chunk = new byte[Math.min(length - out.size(), 4096)];
            int n = is.read(chunk);
            // A read that returns no bytes or end of stream makes the whole result null, so a
            // short stream never yields a partial array.
            if (n <= 0) {
               return null;
            }
            out.write(chunk, 0, n);
         }
         return out.toByteArray();
      } catch (Exception e) {
         return null;
      }
   }

   public static String formatNumber(String digits) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      String res = "";
      String negPrefix = "";
      // An empty input gives an empty result before any charAt call is made.
      if (digits.equals("")) {
         return res;
      }
      // When the char at configValues[4] equals configValues[5], the sign is split off, and
      // configValues[2] leading chars are dropped before grouping.
      if (digits.charAt(configValues[4]) == configValues[5]) {
         negPrefix = "-";
         digits = digits.substring(configValues[2]);
      }
      for (int i = digits.length() - configValues[2]; i >= 0; i--) {
         // The loop walks from the last char backwards. A "." is placed after a char whose
         // distance from the end is a positive multiple of configValues[6], so groups are counted
         // from the right.
         if ((digits.length() - configValues[2] - i) % configValues[6] == 0 && digits.length() - configValues[2] - i > 0) {
            res = digits.charAt(i) + "." + res;
         } else {
            res = digits.charAt(i) + res;
         }
      }
      return negPrefix + res;
   }

   public static String replaceAll(String input, String pattern, String replacement) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }

      StringBuffer result = new StringBuffer();
      int index;
      // The input is consumed from the front after each match, so replacement text is never
      // searched again.
      while ((index = input.indexOf(pattern)) != configValues[3]) {
         result.append(input.substring(configValues[4], index) + replacement);
         input = input.substring(index + pattern.length());
      }
      result.append(input);
      return result.toString();
   }

   public static String[] split(String input, String delimiter) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      SyncVector tokens = new SyncVector();
      int pos;
      // Each delimiter found yields the text before it, and the remainder is always added last. So
      // n delimiters give n+1 tokens, including empty ones.
      for (pos = input.indexOf(delimiter); pos >= 0; pos = input.indexOf(delimiter)) {
         tokens.addElement(input.substring(configValues[4], pos));
         input = input.substring(pos + delimiter.length());
      }
      tokens.addElement(input);
      String[] result = new String[tokens.size()];
      if (tokens.size() > 0) {
         // Copies the tokens into a String array in the order they were found.
         for (int i = configValues[4]; i < tokens.size(); i++) {
            result[i] = (String) tokens.elementAt(i);
         }
      }
      return result;
   }

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      // The last two bytes hold a big-endian 16-bit checksum over the decoded bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      final byte[] key = new byte[0];
      for (int j = 0; j < length; j++) {
         decoded[j] = (byte) ((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[j * 7 + 3 & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
      }
      int checksum = 0;
      for (int j = 0; j < length; j++) {
         // The hash multiplies by 31 and adds each byte, masked to 16 bits at every step.
         checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
      }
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
      keyPrefix = decodeString(new byte[]{});
      configData = decodeString(new byte[]{
            (byte) 0xCC, (byte) 26,
            (byte) 0xC1, (byte) 0xA4,
            (byte) 0xB1, (byte) 15,
            (byte) 17, (byte) 99,
            (byte) 0xD9, (byte) 0x96,
            (byte) 0xA1, (byte) 0x85,
            (byte) 99, (byte) 0xA7,
            (byte) 0xAB, (byte) 60,
            (byte) 28, (byte) 0xCA,
            (byte) 49, (byte) 116,
            (byte) 0x81, (byte) 95,
            (byte) 'A', (byte) 45,
            (byte) 0x89, (byte) 0xA6,
            (byte) 113, (byte) 0xA7,
            (byte) 0x93, (byte) 119,
            (byte) 0x9B, (byte) 0x80,
            (byte) 0xAB, (byte) 123,
            (byte) 0xAC, (byte) 0x80,
            (byte) 0x92, (byte) 97,
            (byte) 0xD8, (byte) 0xF9,
            (byte) 4, (byte) 0xF6,
            (byte) 2, (byte) 105,
            (byte) 0, (byte) 0x83,
            (byte) 'K', (byte) 0x9D,
            (byte) 123, (byte) 0xF7,
            (byte) 0x9C, (byte) 0xD5,
            (byte) 0xE2, (byte) 38,
            (byte) '"', (byte) 0x8C,
            (byte) 'i', (byte) 15,
            (byte) 0xA9, (byte) 0xD7
      });
   }

   public static byte[] readByteArrayFrom(PacketBuffer stream) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      try {
         // Same framing as readByteArray. getDataInput is called again for the length and for each
         // chunk.
         int length = stream.getDataInput().readInt();
         if (length < 0) {
            return null;
         }
         java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
         while (out.size() < length) {
            byte[] chunk = new byte[Math.min(length - out.size(), 4096)];
            int n = stream.getDataInput().read(chunk);
            if (n <= 0) {
               return null;
            }
            out.write(chunk, 0, n);
         }
         return out.toByteArray();
      } catch (Exception e) {
         return null;
      }
   }

   public static void openUrl(String url, short type) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      // url is the first argument, and keyPrefix followed by the decimal type is the second. Each
      // of the two menu items dispatches to CommandHandler with its own action id, configValues[7]
      // or configValues[8].
      ConfirmDialog.show(url, keyPrefix.concat(String.valueOf(type)), new MenuItem("", CommandHandler.getInstance(), configValues[7], null),
            new MenuItem("", CommandHandler.getInstance(), configValues[8], null));
   }

   public static byte[] readBytesFrom(PacketBuffer stream) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      try {
         // Follows the same length-prefixed, chunked read as readByteArrayFrom, with the same null
         // results for a negative length, a stalled read or an exception.
         int length = stream.getDataInput().readInt();
         if (length < 0) {
            return null;
         }
         java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
         while (out.size() < length) {
            byte[] chunk = new byte[Math.min(length - out.size(), 4096)];
            int n = stream.getDataInput().read(chunk);
            if (n <= 0) {
               return null;
            }
            out.write(chunk, 0, n);
         }
         return out.toByteArray();
      } catch (Exception e) {
         return null;
      }
   }

   public static void openPlatformLink(String href) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      try {
         // Any exception from platformRequest is ignored.
         GameMidlet.instance.platformRequest(href);
      } catch (Exception e) {
      } finally {
         // Because this is in finally, the MIDlet always signals that it is destroyed, whether or
         // not the request succeeded.
         GameMidlet.instance.notifyDestroyed();
      }
   }
}
