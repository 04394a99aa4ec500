/*
 * Handles the result of a LicenseClient request and sets up the game from it. loadGameList either
 * shows a dialog for a pending target or parses the auth token into parallel arrays on GameMidlet,
 * then saves, reloads and rebuilds the screens. Any failure becomes a warning dialog. The static
 * block first decodes the text fields, then packs encodedTable into the int constants that the
 * parsing and dialogs use, so both must finish before any method runs.
 */
import java.nio.ByteBuffer;

public class BootstrapTask implements Runnable {
   /**
    * Shared instance, created by the static block after strings and constants are ready.
    */
   public static BootstrapTask instance;
   /**
    * These four pending fields start as null; loadGameList reads target and suffix, and
    * resetAndLoad clears them.
    */
   public static String pendingUrl;
   public static String pendingUser;
   public static String pendingTarget;
   public static String pendingSuffix;
   private static String registerPrefix;
   private static String deviceSuffix;
   private static String charset;
   private static String defaultError;
   private static String targetSeparator;
   private static String errorPrefix;
   private static String statusKey;
   private static String encodedTable;
   /**
    * Built by initConstants from encodedTable; indexes 0 to 4 pick entry fields and the loop
    * start, and index 5 goes into the status menu item.
    */
   private static int[] constants;

   /**
    * Any exception from building or showing the status dialog is swallowed, so the caller never
    * sees a failure.
    */
   public void sendStatus() {
      try {
         GameScreen3.showDialog(statusKey, new MenuItem("", GameScreen3.instance, constants[5], null));
      } catch (Exception ignored) {
         ;
      }

   }

   public void sendRegistration() {
      // Builds the payload but never sends it; always ends in the caught exception
      try {
         String payload = registerPrefix + GameMidlet.version + "-" + (String)null + deviceSuffix;
         ByteBuffer.wrap(payload.getBytes(charset));
         throw new NullPointerException();
      } catch (Exception ignored) {
         ;
      }
   }

   public static void loadGameList() {
      // All three must hold (success flag, non-null token, non-empty token), or the else branch
      // shows a warning instead.
      if (LicenseClient.success && LicenseClient.authToken != null && !LicenseClient.authToken.isEmpty()) {
         // A pending target takes precedence: when it is set, the token list is not parsed at all.
         if (pendingTarget != null && pendingTarget.length() > 0) {
            String target = pendingTarget;
            if (pendingSuffix != null && pendingSuffix.length() > 0) {
               // For target "A" and suffix "B" the text is "A", then targetSeparator, then "B"; a
               // null or empty suffix leaves "A" alone.
               target = target + targetSeparator + pendingSuffix;
            }

            GameScreen3.showDialog(target, new MenuItem("", GameScreen3.instance, DelayedAction.successCode, null));
         } else {
            String list = LicenseClient.authToken;
            // Clears the shared name and the current screen before the arrays are rebuilt.
            GameLevel.sharedName = "";
            GameScreen3.currentScreen = null;

            try {
               // Entries are comma separated, fields within an entry colon separated
               String[] entries;
               // All six arrays get the entry count as length, so index i refers to the same entry
               // in every one of them.
               GameMidlet.names = new String[(entries = GameUtils.split(list, ",")).length];
               GameMidlet.tags = new String[entries.length];
               GameMidlet.levels = new short[entries.length];
               GameMidlet.flags = new byte[entries.length];
               GameMidlet.values = new int[entries.length];
               GameMidlet.blob = new byte[entries.length];

               // constants[0] serves as the loop start, as the first field index and as the
               // default blob value.
               for(int i = constants[0]; i < entries.length; ++i) {
                  String[] parts = GameUtils.split(entries[i].trim(), ":");
                  GameMidlet.names[i] = parts[constants[0]];
                  GameMidlet.tags[i] = parts[constants[1]];
                  // A non-numeric field or an entry with too few parts throws, which jumps to the
                  // catch with the arrays only partly filled.
                  GameMidlet.levels[i] = Short.parseShort(parts[constants[2]]);
                  GameMidlet.flags[i] = Byte.parseByte(parts[constants[3]]);
                  // The field at constants[4] is optional; an entry with no more than constants[4]
                  // parts gets (byte)constants[0].
                  GameMidlet.blob[i] = parts.length > constants[4] ? Byte.parseByte(parts[constants[4]]) : (byte)constants[0];
                  // values holds each entry's position in the token list.
                  GameMidlet.values[i] = i;
               }

               // These steps run only after every entry has parsed, so a parse error leaves the
               // stored records untouched.
               GameMidlet.saveRecords();
               RecordStore3.loadRecords();
               RecordStore3.applyToGame();
               LevelSelectScreen2.restoreLevel();
               RMS.commit();
               GameScreen3.initScreens();
               GameScreen3.saveScreen.activate();
            } catch (Exception e) {
               // getMessage may return null, which string concatenation renders as "null".
               GameScreen3.showWarningDialog(errorPrefix + e.getMessage());
            }
         }
      } else {
         String message;
         // A null or empty status detail falls back to defaultError.
         if ((message = LicenseClient.statusDetail) == null || message.isEmpty()) {
            message = defaultError;
         }

         GameScreen3.showWarningDialog(message);
      }
   }

   /**
    * The last two bytes of the input are a checksum; the rest are unmixed with the key and
    * position, hashed, and returned as UTF-8 text only when the hash matches, otherwise "".
    */
   private static String decodeString(byte[] encoded) {
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int hash = 0;

      for(int i = 0; i < length; ++i) {
         // The hash is kept to 16 bits; bytes 1 then 2 give 1, then 1*31+2 = 33.
         hash = hash * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The two trailing bytes form a big-endian value, so 0x01 then 0x02 give 258.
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

   @Override
   public void run() {
   }

   static {
      initStrings();
      initConstants();
      instance = new BootstrapTask();
      pendingUrl = null;
      pendingUser = null;
      pendingTarget = null;
      pendingSuffix = null;
   }

   private static void initStrings() {
      registerPrefix = decodeString(new byte[0]);
      deviceSuffix = decodeString(new byte[0]);
      charset = decodeString(new byte[0]);
      defaultError = decodeString(new byte[0]);
      targetSeparator = decodeString(new byte[0]);
      errorPrefix = decodeString(new byte[0]);
      statusKey = decodeString(new byte[0]);
      byte[] encoded = new byte[0];
      encodedTable = decodeString(encoded);
   }

   private static void initConstants() {
      String table = encodedTable;
      // Each int takes four chars, and any leftover chars are ignored; a 10-char table gives 2
      // ints.
      int count = table.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Chars are packed high to low, so chars 0, 0, 1, 2 give 258.
         constants[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
      }

   }

   /**
    * Clearing the pending target makes loadGameList take the parsing branch when the license check
    * passes.
    */
   public static void resetAndLoad() {
      pendingTarget = null;
      pendingSuffix = null;
      loadGameList();
   }
}
