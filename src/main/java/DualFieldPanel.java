/**
 * Presents two stacked TextEditor inputs below a box of wrapped text, and sends keys, focus and
 * ticks to the one that activeField selects. setLabels must run first: it sizes both editors from
 * the screen and the wider label. setContent then clears and configures the editors, wraps the
 * message and registers the panel as GameScreen3.overlayScreen. Each update reads claimed keys and
 * pointer taps to switch the active field, rebinds bottomSlot and repositions the three menu slots
 * along the bottom edge. paint draws the text box and then each label and editor, and every layout
 * number comes from layoutConstants, filled once by the static initializer.
 */
public final class DualFieldPanel extends Actor2 implements ItemCallback {
   /**
    * Packed ints used for every offset, index and flag in this class, filled by
    * decodeLayoutConstants from encodedLayout.
    */
   private static int[] layoutConstants;
   public TextEditor firstField;
   /**
    * Count of wrapped lines; paint grows the text box height by lineCount times
    * layoutConstants[12].
    */
   private int lineCount;
   private static String encodedLayout;
   /**
    * Width of the wider label, shared by both editors so their left edges line up.
    */
   private int labelWidth;
   public TextEditor secondField;
   private static int opaqueFlag;
   /**
    * Lines of the setContent text, wrapped to the screen width minus layoutConstants[10] indents.
    */
   private String[] wrappedLines;
   /**
    * Left margin, layoutConstants[1] normally or layoutConstants[4] on screens no wider than
    * layoutConstants[3].
    */
   private int indent;
   /**
    * Zero selects firstField and any other value selects secondField, in both onKeyPressed and
    * update.
    */
   private int activeField;

   static {
      // Order matters: initLayoutStrings must set encodedLayout before decodeLayoutConstants reads
      // it.
      initLayoutStrings();
      decodeLayoutConstants();
   }

   public DualFieldPanel() {
      new MenuItem("", layoutConstants[0], null);
      this.firstField = new TextEditor();
      this.secondField = new TextEditor();
   }

   @Override
   public final void onKeyPressed(int keyCode) {
      if (opaqueFlag != opaqueFlag) {
         int guardCopy = opaqueFlag;
      }

      // Keys reach only the active editor, and they reach it before the base class handles them.
      if (this.activeField == 0) {
         this.firstField.handleKey(keyCode);
      } else {
         this.secondField.handleKey(keyCode);
      }

      super.onKeyPressed(keyCode);
   }

   // Unpacks four chars of the decoded string into each int constant.
   private static void decodeLayoutConstants() {
      if (opaqueFlag != opaqueFlag) {
         int guardCopy = opaqueFlag;
      }

      String enc = encodedLayout;
      // Trailing characters beyond a multiple of four are ignored; a 10-character string yields
      // two ints.
      int count = enc.length() / 4;
      layoutConstants = new int[count];

      for(int i = 0; i < count; ++i) {
         int b0 = enc.charAt(i * 4);
         int b1 = enc.charAt(i * 4 + 1);
         int b2 = enc.charAt(i * 4 + 2);
         int b3 = enc.charAt(i * 4 + 3);
         // Each char is shifted in as one byte, big-endian, so the chars 0x01, 0x02, 0x03 and 0x04
         // give 0x01020304.
         layoutConstants[i] = b0 << 24 | b1 << 16 | b2 << 8 | b3;
      }

   }

   @Override
   public final void update() {
      if (opaqueFlag != opaqueFlag) {
         int guardCopy = opaqueFlag;
      }

      // When both keys are claimed in the same frame, the second check runs later and wins.
      if (GameScreen3.keyClaimed[layoutConstants[5]]) {
         this.activeField = layoutConstants[2];
      }

      if (GameScreen3.keyClaimed[layoutConstants[15]]) {
         this.activeField = layoutConstants[8];
      }

      // Focus and bottomSlot follow activeField, so the slot always belongs to the editor being
      // ticked; only that editor is ticked this frame.
      if (this.activeField == 0) {
         this.firstField.focused = layoutConstants[8] != 0;
         this.secondField.focused = layoutConstants[2] != 0;
         this.bottomSlot = this.firstField.callback;
         this.firstField.tick();
      } else {
         this.firstField.focused = layoutConstants[2] != 0;
         this.secondField.focused = layoutConstants[8] != 0;
         this.bottomSlot = this.secondField.callback;
         this.secondField.tick();
      }

      MenuItem slot;
      // A pointer release with the moved flag set, landing inside an editor's rectangle, selects
      // that editor. Focus was already assigned above, so the change shows on the next update.
      if (GameScreen3.hasPointerEvents) {
         if (GameScreen3.pointerUp && GameScreen3.pointerMoved) {
            if (GameScreen3.claimKeyRect(this.firstField.x, this.firstField.y, this.firstField.width, this.firstField.height)) {
               this.activeField = layoutConstants[2];
            }

            if (GameScreen3.claimKeyRect(this.secondField.x, this.secondField.y, this.secondField.width, this.secondField.height)) {
               this.activeField = layoutConstants[8];
            }
         }
      }

      // Slots are placed each frame from the screen width divided by layoutConstants[5], each
      // offset by its own constant, all at layoutConstants[17] above the bottom edge. Null slots
      // are skipped.
      if (this.topSlot != null) {
         slot = this.topSlot;
         slot.x = GameScreen3.screenWidth / layoutConstants[5] - layoutConstants[16];
         slot = this.topSlot;
         slot.y = GameScreen3.screenHeight - layoutConstants[17];
      }

      if (this.sideSlot != null) {
         slot = this.sideSlot;
         slot.x = GameScreen3.screenWidth / layoutConstants[5] - layoutConstants[18];
         slot = this.sideSlot;
         slot.y = GameScreen3.screenHeight - layoutConstants[17];
      }

      if (this.bottomSlot != null) {
         slot = this.bottomSlot;
         slot.x = GameScreen3.screenWidth / layoutConstants[5] + layoutConstants[19];
         slot = this.bottomSlot;
         slot.y = GameScreen3.screenHeight - layoutConstants[17];
      }

      // The base update runs after the slots are positioned.
      super.update();
   }

   /**
    * Item change notifications have no effect on this panel.
    */
   @Override
   public final void onItemChanged(int itemIndex, Object source) {
      if (opaqueFlag != opaqueFlag) {
         int guardCopy = opaqueFlag;
      }
   }

   // Decodes a byte array with a 16-byte key and checks the trailing 16-bit checksum.
   private static String decodeLayoutText(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int guardCopy = opaqueFlag;
      }

      // The last two bytes hold the checksum, high byte first, and everything before them is
      // payload.
      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = {};

      for(int i = 0; i < len; ++i) {
         int value = data[i] & 255;
         // Each byte is XORed with (i*13)&255, then XORed with key byte (i*7+3)&15, then has key
         // byte i&15 subtracted modulo 256. At i=2 this uses key bytes 1 and 2.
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
         // Rolling hash kept to 16 bits at each step: decoded bytes 1 then 2 give 0*31+1=1, then
         // 1*31+2=33.
         hash = hash * 31 + small & '\uffff';
      }

      int chk = (data[len] & 255) << 8 | data[len + 1] & 255;
      // A checksum mismatch and a UTF-8 failure both return an empty string instead of throwing.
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

   public final void setLabels(String label1, String label2) {
      if (opaqueFlag != opaqueFlag) {
         int guardCopy = opaqueFlag;
      }

      // Picks the larger measured width; labels of 40 and 55 pixels give 55.
      this.labelWidth = BitmapFont.fontSymbol.measureWidth(label1) > BitmapFont.fontSymbol.measureWidth(label2) ? BitmapFont.fontSymbol.measureWidth(label1) : BitmapFont.fontSymbol.measureWidth(label2);
      this.indent = layoutConstants[1];
      this.activeField = layoutConstants[2];
      if (GameScreen3.screenWidth <= layoutConstants[3]) {
         this.indent = layoutConstants[4];
      }

      // Both editors start at indent+labelWidth+layoutConstants[4], leaving room for the "label: "
      // text that paint draws to their left.
      this.firstField.x = this.indent + this.labelWidth + layoutConstants[4];
      // firstField sits layoutConstants[5] row heights plus layoutConstants[6] above the bottom,
      // and secondField sits one row plus layoutConstants[9] above it, which stacks the two.
      this.firstField.y = GameScreen3.screenHeight - layoutConstants[5] * MenuScreen.itemWidth - layoutConstants[6];
      this.firstField.width = GameScreen3.screenWidth - layoutConstants[5] * this.indent - this.labelWidth - layoutConstants[7];
      this.firstField.height = MenuScreen.itemWidth + layoutConstants[5];
      // Only firstField's focus is set here; secondField's focus is set on the next update.
      this.firstField.focused = layoutConstants[8] != 0;
      this.firstField.label = label1;
      this.secondField.x = this.indent + this.labelWidth + layoutConstants[4];
      this.secondField.y = GameScreen3.screenHeight - MenuScreen.itemWidth - layoutConstants[9];
      this.secondField.width = GameScreen3.screenWidth - layoutConstants[5] * this.indent - this.labelWidth - layoutConstants[7];
      this.secondField.height = MenuScreen.itemWidth + layoutConstants[5];
      this.secondField.label = label2;
      // bottomSlot starts on firstField's callback until update rebinds it from activeField.
      this.bottomSlot = this.firstField.callback;
   }

   /**
    * Call after setLabels, because the wrap width depends on the indent that setLabels sets.
    */
   public final void setContent(String textContent, MenuItem sideItem, MenuItem bottomItem, int field1Filter, int field2Filter) {
      if (opaqueFlag != opaqueFlag) {
         int guardCopy = opaqueFlag;
      }

      // Each call empties both editors and applies the given input filter to each one.
      this.firstField.setText("");
      this.firstField.setInputMode(field1Filter);
      this.secondField.setText("");
      this.secondField.setInputMode(field2Filter);
      // lineCount comes from the size of wrapText's result, not from wrappedLines.length, though
      // both use the same width.
      this.wrappedLines = BitmapFont.fontSymbol.wrapLines(textContent, GameScreen3.screenWidth - this.indent * layoutConstants[10]);
      this.lineCount = BitmapFont.fontSymbol.wrapText(textContent, GameScreen3.screenWidth - this.indent * layoutConstants[10]).size();
      // sideItem goes into topSlot and bottomItem into sideSlot, while bottomSlot stays the active
      // editor's callback.
      this.topSlot = sideItem;
      this.sideSlot = bottomItem;
      // Registering as the overlay screen is the last step, after all the panel state is set.
      GameScreen3.overlayScreen = this;
   }

   private static void initLayoutStrings() {
      if (opaqueFlag != opaqueFlag) {
         int guardCopy = opaqueFlag;
      }

      encodedLayout = decodeLayoutText(new byte[]{});
   }

   @Override
   public final void paint(ScaledGraphics g) {
      if (opaqueFlag != opaqueFlag) {
         int guardCopy = opaqueFlag;
      }

      // The box top rises by lineCount*layoutConstants[12] while its height grows by the same
      // amount, so y plus height stays
      // screenHeight-layoutConstants[11]-offsetY+layoutConstants[13] for any line count.
      GameScreen3.gameTimer.drawItemList(g, this.indent, GameScreen3.screenHeight - layoutConstants[11] - MenuScreen.offsetY - this.lineCount * layoutConstants[12], GameScreen3.screenWidth - (this.indent << layoutConstants[8]), layoutConstants[13] + this.lineCount * layoutConstants[12], this.wrappedLines, (javax.microedition.lcdui.Image) null);
      // The label is drawn labelWidth+layoutConstants[14] left of the editor's x.
      BitmapFont.fontSymbol.drawString(g, this.firstField.label + ": ", this.firstField.x - this.labelWidth - layoutConstants[14], this.firstField.y + layoutConstants[14], layoutConstants[2]);
      this.firstField.paint(g);
      // The clip is reset to the whole screen between the two editors, so the second label is not
      // limited by any clip that firstField.paint left set.
      g.setClip(layoutConstants[2], layoutConstants[2], GameScreen3.screenWidth, GameScreen3.screenHeight);
      BitmapFont.fontSymbol.drawString(g, this.secondField.label + ": ", this.secondField.x - this.labelWidth - layoutConstants[14], this.secondField.y + layoutConstants[14], layoutConstants[2]);
      this.secondField.paint(g);
      super.paint(g);
   }
}
