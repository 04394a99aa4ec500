/*
 * Keeps a cache of images keyed by the decimal text of a short id and fills it on demand. getImage
 * returns a held image at once; otherwise it decodes bytes from RMS through ImageCodec, then tries
 * a path built from urlPrefix, the id and urlSuffix through GameScreen3, then asks the server for
 * the id through PacketSender. putImage is the second way in: it stores image bytes that arrive
 * for an id. Both methods share imageCache and each entry's lastAttempt, kept in whole seconds,
 * which spaces out the slower sources.
 */
import javax.microedition.lcdui.Image;

public final class ImageCache {
   /**
    * Key is String.valueOf(id). The shown methods create entries on first use and never remove
    * them.
    */
   public static ObjectMap imageCache;
   private static String encodedTable;
   private static String rmsPrefix;
   private static String urlPrefix;
   public static ObjectMap pendingCache;
   /**
    * Unpacked from encodedTable. putImage uses element 0 as the start offset into the received
    * bytes.
    */
   private static int[] intTable;
   private static String urlSuffix;
   private static int dummyFlag;

   static {
      initStrings();
      initIntTable();
      imageCache = new ObjectMap();
      pendingCache = new ObjectMap();
   }

   /**
    * Returns the entry for an id and creates it if absent. Its image may still be null after every
    * source fails, and any exception gives null instead of an entry.
    */
   public static CacheEntry getImage(short id) {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      try {
         CacheEntry entry = (CacheEntry)imageCache.get(String.valueOf(id));
         if (entry != null && entry.image != null) {
            System.currentTimeMillis();
         } else {
            // The new entry is stored before loading, so even a failed load leaves a lastAttempt
            // that limits later tries.
            if (entry == null) {
               entry = new CacheEntry();
               imageCache.put(String.valueOf(id), entry);
            }

            // The RMS read runs on every miss, without the time check, using rmsPrefix followed by
            // the id as the record name.
            entry.image = ImageCodec.decodeImage(RMS.loadBytes(rmsPrefix.concat(String.valueOf(id))));
            // Retry loading at most once every ten seconds.
            if (entry.image == null && System.currentTimeMillis() / 1000L - entry.lastAttempt > 10L) {
               // Example: a new entry has lastAttempt 0, so the first miss passes. If the stamp
               // becomes T, the next path or server try needs a current second above T + 10.
               entry.lastAttempt = (int)(System.currentTimeMillis() / 1000L);
               // A negative id skips the path load and can only be asked for from the server.
               if (id >= 0) {
                  String path = new StringBuilder(urlPrefix).append(id).append(urlSuffix).toString();
                  entry.image = GameScreen3.loadImage(path);
               }

               // The server is asked only when the path load also gave no image and the socket
               // reports a connection.
               if (entry.image == null && SocketClient.getInstance().isConnected()) {
                  PacketSender.getInstance().sendShortJ(id);
                  entry.lastAttempt = (int)(System.currentTimeMillis() / 1000L);
               }

               System.currentTimeMillis();
            }
         }

         return entry;
      } catch (Exception e) {
         return null;
      }
   }

   private static void initStrings() {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      byte[] rmsPrefixData = new byte[]{};
      rmsPrefix = decodeString(rmsPrefixData);
      byte[] urlPrefixData = new byte[12];
      urlPrefixData[0] = -109;
      urlPrefixData[1] = -67;
      urlPrefixData[2] = 102;
      urlPrefixData[3] = 0;
      urlPrefixData[4] = 23;
      urlPrefixData[5] = 12;
      urlPrefixData[6] = -13;
      urlPrefixData[7] = 94;
      urlPrefixData[8] = -81;
      urlPrefixData[9] = -44;
      urlPrefixData[10] = 72;
      urlPrefixData[11] = 55;
      urlPrefix = decodeString(urlPrefixData);
      byte[] urlSuffixData = new byte[]{};
      urlSuffix = decodeString(urlSuffixData);
      byte[] tableData = new byte[6];
      tableData[0] = -84;
      tableData[1] = 38;
      tableData[2] = -8;
      tableData[3] = -82;
      encodedTable = decodeString(tableData);
   }

   // Decodes an obfuscated string; a checksum mismatch yields an empty string.
   private static String decodeString(byte[] data) {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      // The last two bytes hold a big-endian checksum and are not part of the text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with i*13 and a key byte, then a second key byte is subtracted, all
         // modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // A 31-multiplier hash cut to 16 bits each step. Example: decoded bytes 1 and 2 give
         // 1*31+2 = 33, so the stored pair must be 0x00, 0x21.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            // A charset failure returns the same empty string as a checksum mismatch.
            String result = new String(decoded, 0, length, "UTF-8");
            return result;
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Stores bytes received for an id and registers the entry even if decoding then fails.
    * Exceptions are swallowed, so a bad image leaves the entry's image unchanged.
    */
   public static void putImage(short id, byte[] imageData) {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      try {
         CacheEntry entry = (CacheEntry)imageCache.get(String.valueOf(id));
         if (entry == null) {
            entry = new CacheEntry();
         }

         imageCache.put(String.valueOf(id), entry);
         // Empty data counts as a miss. The current second is recorded instead, so getImage waits
         // more than ten seconds before trying the slow sources again.
         if (imageData.length > 0) {
            int offset = intTable[0];
            int length = imageData.length;
            Image image = Image.createImage(imageData, offset, length);
            entry.image = image;
         } else {
            int now = (int)(System.currentTimeMillis() / 1000L);
            entry.lastAttempt = now;
         }

         System.currentTimeMillis();
      } catch (Exception e) {
      }
   }

   // Unpacks four chars of the encoded string into each int.
   private static void initIntTable() {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      String encoded = encodedTable;
      // Characters past the last multiple of four are ignored, so a 6-character string yields one
      // int.
      int count = encoded.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // Example: characters with values 0, 0, 1 and 2 combine to 0x0102, which is 258.
         intTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }
}
