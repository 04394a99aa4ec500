/**
 * Describes an on-screen effect with a label, an icon id and an expiry time. The constructor turns
 * the duration into an absolute time for every kind but 0, updateExpired flags the timed kind once
 * that time passes, and draw shows either plain label text or an icon followed by the label or a
 * countdown. Icons are kept in a shared cache keyed by id, loaded from RMS, and requested over the
 * network when absent.
 */
public final class TimedEffect {
   public String label;
   public boolean expired;
   public short mode;
   public short iconId;
   /**
    * Milliseconds since the epoch for timed effects; for kind 0 it holds the raw duration instead.
    */
   long expireTime;
   private byte kind;
   private static String stringTable;
   private static String separator;
   private static int[] constants;

   public TimedEffect(short iconId, short mode, long duration, String label, byte kind) {
      this.expireTime = System.currentTimeMillis() + duration * 1000L;
      this.label = label;
      this.iconId = iconId;
      this.mode = mode;
      this.kind = kind;
      // With duration 5, kind 0 stores 5, while any other kind stores now plus 5000 ms.
      if (this.kind == 0) {
         this.expireTime = duration;
      }

   }

   private static void initStrings() {
      separator = decodeString(new byte[0]);
      byte[] encoded = new byte[]{-40, -22, 71, -111, -27, -71, 12, -22, 19, 4, 77, -107, -100, 59, -104, 38, -59, -5, 114, -122, 22, -86, 25, -39, 67, 52, -99, 0, 26, 54};
      stringTable = decodeString(encoded);
   }

   private static void initConstants() {
      String table = stringTable;
      int count = table.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
      }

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

   public final void updateExpired() {
      // Only the kind equal to constants[1] can expire here; for other kinds expired keeps its
      // current value.
      if (this.kind != constants[1]) {
         ;
      } else if (System.currentTimeMillis() - this.expireTime >= 0L) {
         this.expired = constants[1] != 0;
      }
   }

   public final void draw(ScaledGraphics g, int x, int y) {
      int textWidth;
      int remaining;
      if (this.mode == constants[0]) {
         if (this.kind != constants[1]) {
            BitmapFont.fontLarge.drawString(g, this.label, x + constants[1], y + constants[1], constants[1]);
            BitmapFont.fontCaption.drawString(g, this.label, x, y, constants[1]);
         } else {
            // Whole seconds left, truncated; 2500 ms left gives 2, and nothing is drawn once this
            // reaches 0 or less.
            remaining = (int)((this.expireTime - System.currentTimeMillis()) / 1000L);
            if (remaining > 0) {
               BitmapFont.fontLarge.drawString(g, this.label + separator + formatTime(remaining), x - constants[2], y + constants[1], constants[1]);
               BitmapFont.fontCaption.drawString(g, this.label + separator + formatTime(remaining), x - constants[3], y, constants[1]);
            }
         }

      } else {
         // Icon is cached per id; a missing image is requested again at most once a minute
         TimedImage entry = (TimedImage)SpriteAtlas.entryCache.get(String.valueOf(this.iconId));
         // The entry is cached before decoding so that a failed load is not retried on every
         // frame; lastAccess starts the one-minute wait.
         if (entry == null) {
            entry = new TimedImage();
            SpriteAtlas.entryCache.put(String.valueOf(this.iconId), entry);
            entry.image = ImageCodec.decodeImage(RMS.loadBytes(String.valueOf(this.iconId)));
            if (entry.image == null) {
               entry.lastAccess = System.currentTimeMillis();
               PacketSender.getInstance().sendIntL(this.iconId);
            }
         } else if (entry.image == null && System.currentTimeMillis() - entry.lastAccess > 60000L) {
            entry.lastAccess = System.currentTimeMillis();
            PacketSender.getInstance().sendIntL(this.iconId);
         }

         // Until an image has been decoded or received, nothing is drawn for this effect in icon
         // mode.
         if (entry != null && entry.image != null) {
            if (this.kind == 0) {
               textWidth = BitmapFont.fontLarge.measureWidth(this.label + separator);
               // The icon goes left of x by the text width plus the image width shifted by
               // constants[1], and the label is drawn after it in both fonts.
               g.drawImage(entry.image, x - textWidth - (entry.image.getWidth() << constants[1]), y + ScaledGraphics.getImageHeight(entry.image) / constants[3], constants[4]);
               BitmapFont.fontLarge.drawString(g, this.label, x - textWidth - (entry.image.getWidth() << constants[1]) + constants[1] + ScaledGraphics.getImageWidth(entry.image), y + constants[1] + ScaledGraphics.getImageHeight(entry.image) / constants[3], constants[4]);
               BitmapFont.fontCaption.drawString(g, this.label, x - textWidth - (entry.image.getWidth() << constants[1]) + ScaledGraphics.getImageWidth(entry.image), y + ScaledGraphics.getImageHeight(entry.image) / constants[3], constants[4]);
            } else if (this.kind == constants[1]) {
               remaining = (int)((this.expireTime - System.currentTimeMillis()) / 1000L);
               int timeWidth = BitmapFont.fontLarge.measureWidth(formatTime(remaining) + ":");
               g.drawImage(entry.image, x - timeWidth - (entry.image.getWidth() << constants[1]), y + ScaledGraphics.getImageHeight(entry.image) / constants[3], constants[4]);
               BitmapFont.fontLarge.drawString(g, separator + formatTime(remaining), x - timeWidth - (entry.image.getWidth() << constants[1]) + constants[1] + ScaledGraphics.getImageWidth(entry.image), y + constants[1] + ScaledGraphics.getImageHeight(entry.image) / constants[3], constants[4]);
               BitmapFont.fontCaption.drawString(g, separator + formatTime(remaining), x - timeWidth - (entry.image.getWidth() << constants[1]) + ScaledGraphics.getImageWidth(entry.image), y + ScaledGraphics.getImageHeight(entry.image) / constants[3], constants[4]);
            }

         }
      }
   }

   /**
    * Splits seconds using base constants[5] and drops the smallest unit once a larger one is
    * non-zero, with no zero padding; with a base b above 2, 2b+5 seconds gives "2:5".
    */
   private static String formatTime(int seconds) {
      int secs = seconds % constants[5];
      int totalMinutes = seconds / constants[5];
      int minutes = totalMinutes % constants[5];
      int hours = totalMinutes / constants[5];
      if (hours > 0) {
         return hours + ":" + minutes;
      } else if (minutes > 0) {
         return minutes + ":" + secs;
      } else {
         // Java remainder keeps the sign, so -3 seconds with a base above 3 gives "0:-3".
         return secs < 0 ? "0:" + secs : String.valueOf(secs);
      }
   }

   static {
      initStrings();
      initConstants();
   }
}
