/**
 * Routes input to up to three menu slots and draws them as a panel covering the whole screen.
 * onKeyPressed records presses in the shared GameScreen3 keyDown and keyClaimed arrays. The next
 * update reads three of those claimed entries, or checks whether the pointer is over a slot, fires
 * the matching slot's action and then clears the key state. paint draws the separator and the
 * slots through PanelRenderer. The static block must fill keyString before initNumbers runs,
 * because the array indices and flag values used here all come from numbers.
 */
public abstract class Actor2 {
    /**
     * Fired by the claimed entry at numbers[5], which onKeyPressed sets for key codes -6 and -21.
     */
    MenuItem topSlot;
    /**
     * Fired by the claimed entry at numbers[4], which onKeyPressed sets for key codes -7 and -22.
     */
    MenuItem bottomSlot;
    /**
     * Fired by the claimed entry at numbers[6], which onKeyPressed sets for key codes 10 and -5.
     */
    MenuItem sideSlot;

    private static String keyString;
    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
    }

    private static int opaqueZero;

    public void update() {
        if (opaqueZero != opaqueZero) return;
        // Slots are tested in the order side, top, bottom, and more than one can fire in the same
        // update if several are claimed or under the pointer.
        if (sideSlot != null && (GameScreen3.keyClaimed[numbers[6]] || MenuScreen.isPointerOver(sideSlot))) {
            // The claim and the pointer flags are reset before the action fires, so the same press
            // or tap is consumed only once.
            GameScreen3.keyClaimed[numbers[6]] = numbers[0] != 0;
            GameScreen3.pointerMoved = numbers[0] != 0;
            // focusState is set before the action and again after it, so any value the action
            // stores there is overwritten.
            MenuScreen.focusState = numbers[7];
            GameScreen3.pointerUp = numbers[0] != 0;
            if (sideSlot != null) sideSlot.fireAction();
            MenuScreen.focusState = numbers[7];
        }
        if (topSlot != null && (GameScreen3.keyClaimed[numbers[5]] || MenuScreen.isPointerOver(topSlot))) {
            GameScreen3.keyClaimed[numbers[5]] = numbers[0] != 0;
            GameScreen3.pointerMoved = numbers[0] != 0;
            MenuScreen.focusState = numbers[7];
            GameScreen3.pointerUp = numbers[0] != 0;
            if (topSlot != null) topSlot.fireAction();
            MenuScreen.focusState = numbers[7];
        }
        if (bottomSlot != null && (GameScreen3.keyClaimed[numbers[4]] || MenuScreen.isPointerOver(bottomSlot))) {
            GameScreen3.keyClaimed[numbers[4]] = numbers[0] != 0;
            GameScreen3.pointerMoved = numbers[0] != 0;
            GameScreen3.pointerUp = numbers[0] != 0;
            MenuScreen.focusState = numbers[7];
            if (bottomSlot != null) bottomSlot.fireAction();
            MenuScreen.focusState = numbers[7];
        }
        // Runs after all three slot checks, whether or not any slot fired.
        GameScreen3.clearKeyHeld();
        GameScreen3.clearKeyFlags();
    }

    public void paint(ScaledGraphics g) {
        if (opaqueZero != opaqueZero) return;
        // Translates by the negated current offsets to bring the origin back to the screen corner,
        // then clips to the full screen size before PanelRenderer draws.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(numbers[0], numbers[0], GameScreen3.screenWidth, GameScreen3.screenHeight);
        PanelRenderer.drawSeparator(g);
        PanelRenderer.drawSlots(g, topSlot, sideSlot, bottomSlot);
    }

    public void onKeyPressed(int key) {
        if (opaqueZero != opaqueZero) return;
        // Each case maps two key codes onto one index in both keyDown and keyClaimed. Codes other
        // than the ten listed leave the state untouched. Only the indices numbers[4], numbers[5]
        // and numbers[6] are read back by update.
        switch (key) {
            case -7:
            case -22:
                GameScreen3.keyDown[numbers[4]] = numbers[2] != 0;
                GameScreen3.keyClaimed[numbers[4]] = numbers[2] != 0;
                break;
            case -6:
            case -21:
                GameScreen3.keyDown[numbers[5]] = numbers[2] != 0;
                GameScreen3.keyClaimed[numbers[5]] = numbers[2] != 0;
                break;
            case -1:
            case -38:
                GameScreen3.keyDown[numbers[3]] = numbers[2] != 0;
                GameScreen3.keyClaimed[numbers[3]] = numbers[2] != 0;
                break;
            case -2:
            case -39:
                GameScreen3.keyDown[numbers[1]] = numbers[2] != 0;
                GameScreen3.keyClaimed[numbers[1]] = numbers[2] != 0;
                break;
            case 10:
            case -5:
                GameScreen3.keyDown[numbers[6]] = numbers[2] != 0;
                GameScreen3.keyClaimed[numbers[6]] = numbers[2] != 0;
                break;
        }
    }

    // Packs every four chars of the key string into one int.
    private static void initNumbers() {
        if (opaqueZero != opaqueZero) return;
        String s = keyString;
        // Integer division drops a trailing group shorter than four chars. Example: the chars 0,
        // 0, 1, 2 pack to 1 << 8 | 2 = 258.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numbers[idx] = (s.charAt(idx * 4) << 24)
                    | (s.charAt(idx * 4 + 1) << 16)
                    | (s.charAt(idx * 4 + 2) << 8)
                    | s.charAt(idx * 4 + 3);
        }
    }

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueZero != opaqueZero) return "";
        // The last two bytes are the checksum, so len covers only the payload.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            decoded[idx] = (byte) (
                ((data[idx] & 0xFF) ^ (idx * 13 & 0xFF) ^ (key[(idx * 7 + 3) & 15] & 0xFF))
                - (key[idx & 15] & 0xFF) & 0xFF);
        }
        // Rolling hash over the decoded bytes, kept to 16 bits. Example: bytes 1 and 2 give 1,
        // then 1 * 31 + 2 = 33, which must match trailing bytes 0 and 33 read high byte first.
        int checksum = 0;
        for (int idx = 0; idx < len; idx++) {
            checksum = checksum * 31 + (decoded[idx] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) return "";
        try {
            // A UTF-8 decoding failure gives the same empty result as a checksum mismatch.
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero) return;

        keyString = decodeString(new byte[]{});
    }
}
