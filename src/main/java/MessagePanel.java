/**
 * Shows a wrapped message above one TextEditor, with an OK menu item and an optional second item
 * placed along the bottom edge. The constructor sizes the editor from the screen and binds
 * bottomSlot to the editor's callback. showMessage then clears and configures the editor, wraps
 * the text, builds and places the slots, and registers the panel as GameScreen3.overlayScreen.
 * Keys go to the editor before the base class, update ticks the editor, and paint draws the
 * message box and then the editor, with every layout number taken from viewConstants.
 */
public final class MessagePanel extends Actor2 {
   public TextEditor inputField;
   /**
    * Instance initializers run after the static block, so viewConstants is already filled here.
    */
   private int indent = viewConstants[0];
   private static String encodedViewText;
   /**
    * Message lines wrapped to the screen width minus the indent on both sides, as computed in
    * showMessage.
    */
   private String[] wrappedLines;
   private static int opaqueMarker;
   private static int[] viewConstants;

   static {
      initViewStrings();
      decodeViewConstants();
   }

   public MessagePanel() {
      // Screens no wider than viewConstants[1] switch the indent to viewConstants[2].
      if (GameScreen3.screenWidth <= viewConstants[1]) {
         this.indent = viewConstants[2];
      }

      this.inputField = new TextEditor();
      this.inputField.x = this.indent + viewConstants[2];
      this.inputField.y = GameScreen3.screenHeight - MenuScreen.itemWidth - viewConstants[3];
      this.inputField.width = GameScreen3.screenWidth - viewConstants[4] * (this.indent + viewConstants[2]);
      this.inputField.height = MenuScreen.itemWidth + viewConstants[4];
      this.inputField.focused = viewConstants[5] != 0;
      // bottomSlot stays bound to the editor's callback for the life of the panel.
      this.bottomSlot = this.inputField.callback;
   }

   public final void showMessage(String message, MenuItem sideItem, int inputFilterMode) {
      if (opaqueMarker != opaqueMarker) {
         int guardCopy = opaqueMarker;
      }

      // An exception anywhere in this block leaves the panel unregistered, because overlayScreen
      // is assigned last.
      try {
         this.inputField.setText("");
         this.inputField.setInputMode(inputFilterMode);
         this.wrappedLines = BitmapFont.fontSymbol.wrapLines(message, GameScreen3.screenWidth - (this.indent << viewConstants[5]));
         // A new OK item is built on every call.
         this.topSlot = new MenuItem(StringConstants.okLabel, GameScreen3.instance, viewConstants[6], null);
         this.sideSlot = sideItem;

         if (this.topSlot != null) {
            this.topSlot.x = GameScreen3.screenWidth / viewConstants[4] - viewConstants[7];
            this.topSlot.y = GameScreen3.screenHeight - viewConstants[8];
         }

         if (this.sideSlot != null) {
            this.sideSlot.x = GameScreen3.screenWidth / viewConstants[4] - viewConstants[9];
            this.sideSlot.y = GameScreen3.screenHeight - viewConstants[8];
         }

         if (this.bottomSlot != null) {
            // All three slots share the y position viewConstants[8] above the bottom and are
            // offset horizontally from the screen width divided by viewConstants[4].
            this.bottomSlot.x = GameScreen3.screenWidth / viewConstants[4] + viewConstants[10];
            this.bottomSlot.y = GameScreen3.screenHeight - viewConstants[8];
         }

         GameScreen3.overlayScreen = this;
      } catch (Exception e) {
      }
   }

   @Override
   public final void paint(ScaledGraphics g) {
      if (opaqueMarker != opaqueMarker) {
         int guardCopy = opaqueMarker;
      }

      // The message box has a fixed height of viewConstants[12], whatever the number of wrapped
      // lines.
      GameScreen3.gameTimer.drawItemList(g, this.indent, GameScreen3.screenHeight - viewConstants[11] - MenuScreen.offsetY, GameScreen3.screenWidth - (this.indent << viewConstants[5]), viewConstants[12], this.wrappedLines, (javax.microedition.lcdui.Image) null);
      this.inputField.paint(g);
      super.paint(g);
   }

   private static void initViewStrings() {
      if (opaqueMarker != opaqueMarker) {
         int guardCopy = opaqueMarker;
      }

      // Runs first in the static block; decodeViewConstants reads what this stores.
      encodedViewText = decodeViewText(new byte[]{});
   }

   // Unpacks four chars of the decoded string into each int constant.
   private static void decodeViewConstants() {
      if (opaqueMarker != opaqueMarker) {
         int guardCopy = opaqueMarker;
      }

      String enc = encodedViewText;
      // Four chars make one int, and any leftover chars are dropped.
      int count = enc.length() / 4;
      viewConstants = new int[count];

      for(int i = 0; i < count; ++i) {
         int b0 = enc.charAt(i * 4);
         int b1 = enc.charAt(i * 4 + 1);
         int b2 = enc.charAt(i * 4 + 2);
         int b3 = enc.charAt(i * 4 + 3);
         viewConstants[i] = b0 << 24 | b1 << 16 | b2 << 8 | b3;
      }

   }

   @Override
   public final void onKeyPressed(int keyCode) {
      if (opaqueMarker != opaqueMarker) {
         int guardCopy = opaqueMarker;
      }

      this.inputField.handleKey(keyCode);
      super.onKeyPressed(keyCode);
   }

   // Decodes a byte array with a 16-byte key and checks the trailing 16-bit checksum.
   private static String decodeViewText(byte[] data) {
      if (opaqueMarker != opaqueMarker) {
         int guardCopy = opaqueMarker;
      }

      // The final two bytes are the checksum and are not decoded.
      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = {};

      for(int i = 0; i < len; ++i) {
         int value = data[i] & 255;
         int temp = i * 13;
         temp &= 255;
         value ^= temp;
         int keyIndex = i * 7 + 3;
         keyIndex &= 15;
         int kv = key[keyIndex] & 255;
         value ^= kv;
         value -= key[i & 15] & 255;
         value &= 255;
         decoded[i] = (byte)value;
      }

      int hash = 0;

      for(int i = 0; i < len; ++i) {
         int small = decoded[i] & 255;
         // The sum is masked to 16 bits on each pass, so it can be compared with the two-byte
         // checksum.
         hash = hash * 31 + small & '\uffff';
      }

      int chk = (data[len] & 255) << 8 | data[len + 1] & 255;
      // A bad checksum or a failed UTF-8 conversion yields an empty string.
      if (hash != chk) {
         return "";
      } else {
         try {
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final void update() {
      if (opaqueMarker != opaqueMarker) {
         int guardCopy = opaqueMarker;
      }

      // Only the single editor is ticked before the base update.
      this.inputField.tick();
      super.update();
   }
}
