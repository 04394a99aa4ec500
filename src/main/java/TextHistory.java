/**
 * Keeps a queue of text messages and shows them one at a time as a ticker that slides in, holds,
 * scrolls off and pauses. addText and addTextWithStyle drop muted text and try tryMerge to fold
 * new text into the current or last queued entry. Otherwise they append a MessageEntry and drop
 * the oldest entry when the queue is over its limit. advanceAnimation must be called each frame to
 * step the state machine and take the next entry, paint draws current clipped to a strip near the
 * bottom, and isIdle and clear read and reset the shared static state.
 */
public final class TextHistory {
   /**
    * Pending entries, oldest first; advanceAnimation takes from the front.
    */
   private static SyncVector history;
   private static int opaqueGuard;
   /**
    * Left x of the ticker strip; paint rewrites it on pointer devices, and advanceAnimation
    * measures scrolling against it.
    */
   private static int scrollTarget;
   /**
    * x at which current.text is drawn.
    */
   private static int scrollPos;
   private static int[] constants;
   /**
    * Width of current.text in its own font, measured when the entry is taken.
    */
   private static int textWidth;
   /**
    * Entry on screen, or null when the queue ran empty.
    */
   private static MessageEntry current;
   /**
    * Ticker phase, compared with 0, constants[8], constants[12], constants[10] and constants[16]
    * in advanceAnimation.
    */
   private static int state;
   private static String encodedConstants;
   private static int lineSpacing;
   /**
    * Frames spent in the present phase, reset on each phase change.
    */
   private static int frame;

   static {
      initHistoryStrings();
      decodeConstants();
      history = new SyncVector();
      // The ticker starts in the phase that takes the next queued entry.
      state = constants[16];
      scrollTarget = constants[8];
      lineSpacing = constants[14];
   }

   /**
    * Returns true when no new entry is needed. Exact duplicates of current or of the last queued
    * text count as handled, and text shorter than constants[11] never merges.
    */
   private static boolean tryMerge(String newText) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      if (current != null && current.text != null && newText.equals(current.text)) {
         return constants[13] != 0;
      }

      if (history.size() > 0) {
         MessageEntry lastEntry = (MessageEntry)history.lastElement();
         if (newText.equals(lastEntry.text)) {
            return constants[13] != 0;
         }
      }

      if (newText.length() < constants[11]) {
         return constants[9] != 0;
      }

      // Merging into current is allowed only while state is below constants[12] and only when both
      // texts share the prefix between constants[9] and constants[11].
      if (current != null && current.text != null && state < constants[12] && current.text.length() >= constants[11]) {
         String historyPrefix = current.text.substring(constants[9], constants[11]);
         String newPrefix = newText.substring(constants[9], constants[11]);
         if (newPrefix.equals(historyPrefix)) {
            int mergeStart;
            // Advances past chars that match in both texts and lie outside the range constants[19]
            // to constants[20], starting at constants[18]. If it stops at index 7, "Found: apple"
            // and "Found: pear" become "Found: apple, pear".
            for(mergeStart = constants[18]; mergeStart < newText.length() && mergeStart < current.text.length() && (newText.charAt(mergeStart) < constants[19] || newText.charAt(mergeStart) > constants[20]) && newText.charAt(mergeStart) == current.text.charAt(mergeStart); ++mergeStart) {
            }

            String mergePart = newText.substring(mergeStart, newText.length());
            current.text = current.text + ", " + mergePart;
            // State is set to the value that advanceAnimation treats as the hold phase, and frame
            // is reset, so the longer text gets a full hold time.
            state = constants[8];
            frame = constants[9];
            return constants[13] != 0;
         }
      }

      // Failing that, the same prefix test is applied to the newest queued entry, which is
      // extended in place.
      if (history.size() > 0) {
         MessageEntry lastEntry = (MessageEntry)history.lastElement();
         String lastText = lastEntry.text;
         if (lastText.length() >= constants[11]) {
            String lastPrefix = lastText.substring(constants[9], constants[11]);
            String newLastPrefix = newText.substring(constants[9], constants[11]);
            if (newLastPrefix.equals(lastPrefix)) {
               int lastMergeStart;
               for(lastMergeStart = constants[18]; lastMergeStart < newText.length() && lastMergeStart < lastText.length() && (newText.charAt(lastMergeStart) < constants[19] || newText.charAt(lastMergeStart) > constants[20]) && newText.charAt(lastMergeStart) == lastText.charAt(lastMergeStart); ++lastMergeStart) {
               }

               String lastMergePart = newText.substring(lastMergeStart, newText.length());
               lastEntry.text = lastText + ", " + lastMergePart;
               return constants[13] != 0;
            }
         }
      }

      // No match, so the caller appends a new entry.
      return constants[9] != 0;
   }

   // Decodes a byte array with a 16-byte key and checks the trailing 16-bit checksum.
   private static String decodeText(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // Payload is everything except the two checksum bytes at the end.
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
         // Two key bytes per position, at (i*7+3)&15 and i&15, undo the XOR and the add.
         int kv = key[keyIndex] & 255;
         value ^= kv;
         value -= key[i & 15] & 255;
         value &= 255;
         decoded[i] = (byte)value;
      }

      int hash = 0;

      for(int i = 0; i < len; ++i) {
         int small = decoded[i] & 255;
         hash = hash * 31 + small & '\uffff';
      }

      int chk = (data[len] & 255) << 8 | data[len + 1] & 255;
      // Any mismatch between the 16-bit hash and the stored checksum gives an empty result.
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

   private static void initHistoryStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      encodedConstants = decodeText(new byte[]{});
   }

   // Ticker states: slide in, hold, scroll out, pause, then take the next queued entry.
   public static void advanceAnimation() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // Slide in: each call moves scrollPos by 1/constants[12] of the remaining gap, so with a
      // divisor of 4 a gap of 100 closes by 25. Once within constants[12], it snaps and enters
      // hold.
      if (state == 0) {
         scrollPos += (scrollTarget - scrollPos) / constants[12];
         if (scrollPos - scrollTarget < constants[12]) {
            scrollPos = scrollTarget + constants[8];
            state = constants[8];
            frame = constants[9];
         }
      } else if (state == constants[8]) {
         frame += constants[13];
         // Each entry holds for its own lifetime in frames.
         if (frame > current.lifetime) {
            state = constants[12];
            frame = constants[9];
         }
      } else if (state == constants[12]) {
         // Scroll out: steps of constants[15] are used while the text's right end is left of
         // scrollTarget+screenWidth-constants[14], and steps of constants[8] otherwise.
         if (scrollPos + textWidth < scrollTarget + GameScreen3.screenWidth - constants[14]) {
            scrollPos -= constants[15];
         } else {
            scrollPos -= constants[8];
         }

         // The pause starts once the text has fully passed the strip's left edge.
         if (scrollPos + textWidth < scrollTarget) {
            state = constants[10];
            frame = constants[9];
         }
      } else if (state == constants[10]) {
         frame += constants[13];
         if (frame > constants[6]) {
            state = constants[16];
            frame = constants[9];
         }
      } else if (state == constants[16]) {
         if (history.size() > 0) {
            MessageEntry next = (MessageEntry)history.firstElement();
            history.removeElementAt(constants[9]);

            // A queued entry equal to current is dropped without changing state, so the following
            // call tries the next one.
            if (current != null && next.text.equals(current.text)) {
               return;
            }

            current = next;
            textWidth = next.font.measureWidth(current.text);
            frame = constants[9];
            state = constants[9];
            // The new entry starts at the right screen edge and slides in from there.
            scrollPos = GameScreen3.screenWidth;
         } else {
            // An empty queue clears current, so paint draws nothing until more text arrives.
            current = null;
         }
      }
   }

   public static void addText(String text) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // Muted text is discarded before any merge or queueing.
      if (SessionState.isMuted(text)) {
         return;
      }

      if (tryMerge(text)) {
         return;
      }

      // On a screen exactly constants[17] wide, scrollTarget is set to constants[13].
      if (GameScreen3.screenWidth == constants[17]) {
         scrollTarget = constants[13];
      }

      // The oldest entry is removed when the size exceeds constants[6], so the queue stays at
      // constants[6]+1 entries at most.
      if (history.size() > constants[6]) {
         history.removeElementAt(constants[9]);
      }

      history.addElement(new MessageEntry(text));
   }

   public static void paint(ScaledGraphics g) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // Pointer devices get panel bounds chosen by screen width and move scrollTarget to
      // panelX+constants[8], which advanceAnimation then uses.
      int panelX = scrollTarget;
      int hudY = GameScreen3.screenHeight - constants[0];
      int hudRight = GameScreen3.screenWidth;
      if (GameScreen3.hasPointerEvents) {
         if (GameScreen3.screenWidth >= constants[1]) {
            panelX = constants[2];
            hudRight = GameScreen3.screenWidth - constants[3];
         } else {
            panelX = constants[4];
            hudRight = GameScreen3.screenWidth - constants[5] - constants[6];
         }

         hudY = GameScreen3.screenHeight - constants[7];
         scrollTarget = panelX + constants[8];
      }

      if (current != null) {
         // Nothing is drawn while an overlay with a sideSlot is showing.
         if (GameScreen3.overlayScreen == null || GameScreen3.overlayScreen.sideSlot == null) {
            g.setClip(constants[9], constants[9], GameScreen3.screenWidth, GameScreen3.screenHeight);
            if (GameScreen3.hasPointerEvents) {
               PanelRenderer.drawPanel(panelX, hudY - constants[10], hudRight + constants[6], lineSpacing + constants[11], g);
            } else {
               g.setColor(constants[9]);
               g.fillRect(panelX - constants[8], hudY, hudRight + constants[8], lineSpacing);
            }

            // Clipping to the strip cuts off the scrolling text at the panel edges.
            g.setClip(panelX, hudY, hudRight, lineSpacing);
            current.font.drawString(g, current.text, scrollPos, hudY + constants[12], constants[9]);
         }
      }
   }

   public static boolean isIdle() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // Idle means waiting to take the next entry with nothing queued.
      if (state == constants[16] && history.size() == 0) {
         return constants[13] != 0;
      } else {
         return constants[9] != 0;
      }
   }

   public static void clear() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // Resets to the take-next phase with an empty queue, so the ticker stays blank until text is
      // added.
      history.removeAllElements();
      current = null;
      frame = constants[9];
      state = constants[16];
   }

   // Unpacks four chars of the decoded string into each int constant.
   private static void decodeConstants() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      String enc = encodedConstants;
      // Each int uses four consecutive chars, so count is the length divided by four, rounded
      // down.
      int count = enc.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         int b0 = enc.charAt(i * 4);
         int b1 = enc.charAt(i * 4 + 1);
         int b2 = enc.charAt(i * 4 + 2);
         int b3 = enc.charAt(i * 4 + 3);
         constants[i] = b0 << 24 | b1 << 16 | b2 << 8 | b3;
      }

   }

   /**
    * Same path as addText, except the queued entry carries the given font and color.
    */
   public static void addTextWithStyle(String text, int color, BitmapFont font) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      if (SessionState.isMuted(text)) {
         return;
      }

      if (tryMerge(text)) {
         return;
      }

      if (GameScreen3.screenWidth == constants[17]) {
         scrollTarget = constants[13];
      }

      if (history.size() > constants[6]) {
         history.removeElementAt(constants[9]);
      }

      history.addElement(new MessageEntry(text, font, color));
   }
}
