/*
 * Treats one image as a vertical stack of rows of equal height, each tileWidth wide, and draws one
 * chosen row through ScaledGraphics.drawRegion. The constructor works out the rows from the image
 * height and stores each row's top y in rowOffsets, which drawTile looks up. The static block
 * decodes encodedData before initIntTable unpacks it. Element 0 of that table is both the first
 * row the loop fills and the source x of every draw.
 */
import javax.microedition.lcdui.Image;

public final class ImageStrip {
   private int imageHeight;
   private static int[] intTable;
   private static int dummyFlag;
   private Image image;
   private int rowHeight;
   private static String encodedData;
   private int[] rowOffsets;
   private int tileWidth;
   private int rowCount;

   static {
      initEncodedData();
      initIntTable();
   }

   public ImageStrip(Image image, int tileWidth, int rowHeight) {
      this.image = image;
      this.tileWidth = tileWidth;
      this.rowHeight = rowHeight;
      this.imageHeight = image.getHeight();
      // Integer division drops a partial last row. Example: a 50-pixel image with rowHeight 16
      // gives rowCount 3, and its last 2 pixels are never drawn.
      this.rowCount = this.imageHeight / rowHeight;
      this.rowOffsets = new int[this.rowCount];

      for(int row = intTable[0]; row < this.rowCount; ++row) {
         // Row r starts at r * rowHeight in the source image.
         this.rowOffsets[row] = row * rowHeight;
      }

   }

   // Unpacks four chars of the encoded string into each int.
   private static void initIntTable() {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      String encoded = encodedData;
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
         // The same byte transform and 16-bit checksum check as in ImageCache's decoder.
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
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Produces encodedData, the only input that initIntTable reads.
    */
   private static void initEncodedData() {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      byte[] data = new byte[6];
      data[0] = -106;
      data[1] = -21;
      data[2] = 96;
      data[3] = -97;
      encodedData = decodeString(data);
   }

   public final void drawTile(int row, int x, int y, int transform, int anchor, ScaledGraphics graphics) {
      if (dummyFlag != dummyFlag) {
         int flag = dummyFlag;
      }

      // A row outside 0 to rowCount-1 draws nothing instead of indexing past rowOffsets.
      if (row >= 0 && row < this.rowCount) {
         // The source region is tileWidth by rowHeight at the row's offset. transform and anchor
         // pass straight through to drawRegion.
         graphics.drawRegion(this.image, intTable[0], this.rowOffsets[row], this.tileWidth, this.rowHeight, transform, x, y, anchor);
      }

   }
}
