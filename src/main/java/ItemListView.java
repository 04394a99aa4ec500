/*
 * Shows a list of menu items laid out side by side in one row that scrolls horizontally, driven by
 * keys or by pointer drags and flings. setItems installs the list and computes the layout. Each
 * frame, handleInput turns key and pointer state into a selection, a scroll target and a velocity;
 * updateScroll eases scrollPos toward that target; render draws icons and labels shifted left by
 * scrollPos. A confirmed pick sets snapTimer, which updateScroll counts down before firing the
 * selected item's action. The scroll position, target, limit and icons are static, so all
 * instances share them.
 */
import javax.microedition.lcdui.Image;

public final class ItemListView implements ItemCallback {
    /**
     * Packed text that initConstants reads four characters at a time; it must be filled by
     * initStrings first.
     */
    private static String encodedConstants;
    private static String encodedNormalIcon;
    private static String encodedSelectedIcon;

    /**
     * Index into items of the highlighted entry. Key navigation wraps it at both ends, and pointer
     * code assigns constants[8] to it while a drag is in progress.
     */
    public int selected;
    /**
     * handleInput does nothing unless this is true. setItems sets it; closing the list, a release
     * outside the row and the end of snapTimer clear it.
     */
    public boolean idle;
    /**
     * When set as the list closes, a sync packet is sent and the flag is cleared, so the packet
     * goes out once per close.
     */
    public boolean pendingSync;
    /**
     * Counts down in handleInput; a release outside the row closes the list only after it reaches
     * zero.
     */
    public byte cooldown;
    public int npcId;
    /**
     * While true, neither the close key, the home item nor a release outside the row can close the
     * list.
     */
    boolean inputLocked;

    private SyncVector items;
    /**
     * Recent pointer X samples with the newest at index 0, used for drag deltas and for estimating
     * fling speed on release.
     */
    private int[] positionHistory;
    /**
     * X of the first item before scrolling; setItems centres the row with it.
     */
    private int offsetX;
    /**
     * Y at which the row is drawn; updateScroll moves it toward listBottom whenever it lies below.
     */
    private int itemsTop;
    private int rowHeight;
    private int viewHeight;
    private int listBottom;
    /**
     * Extra action offered for the current selection, rebuilt on every handleInput pass; it stays
     * null unless the selected name has a session entry of kind constants[6].
     */
    private MenuItem hoverItem;
    private MenuItem homeItem;
    /**
     * Instance initializers run after the static block, so constants is already filled here.
     */
    private MenuItem fallbackItem = new MenuItem(StringConstants.fallbackLabel, constants[0]);
    /**
     * Width of the touch rectangle tested for presses, capped in setItems.
     */
    private int maxOffset;
    /**
     * Pointer X at the press. It becomes constants[15] once a hold or tap has picked an item.
     */
    private int dragState;
    private boolean isScrolling;
    /**
     * True when a press landed while momentum was still running. That press only stops the fling
     * and never selects.
     */
    private boolean dragLocked;
    private int dragTicks;
    /**
     * Frames left before the selected item's action fires; updateScroll decrements it.
     */
    private int snapTimer;
    private int scrollVelocity;
    private static int scrollTarget;
    private static int scrollPos;
    private int scrollDelta;
    /**
     * Fixed-point remainder of the spring step, carried between frames.
     */
    private int scrollAccum;
    /**
     * Shifted right by constants[2] on every update and reset to constants[0] if it turns
     * negative.
     */
    private static int flingDecay;
    private static int maxScroll;
    private static javax.microedition.lcdui.Image selectedIcon;
    private static javax.microedition.lcdui.Image normalIcon;
    /**
     * Every numeric literal in the class is read from here, so nothing can use it before
     * initConstants has run.
     */
    private static int[] constants;

    static {
        // initConstants reads encodedConstants, so initStrings must run first; the icons are
        // loaded from names that initStrings also decodes.
        initStrings();
        initConstants();
        normalIcon = GameScreen3.loadImage(encodedNormalIcon);
        selectedIcon = GameScreen3.loadImage(encodedSelectedIcon);
    }

    public ItemListView() {
        // The home item is created only when the device lacks pointer events. It is placed
        // relative to the bottom-right corner of the screen.
        homeItem = GameScreen3.hasPointerEvents ? null
                : new MenuItem(StringConstants.homeLabel,
                        constants[0],
                        GameScreen3.screenWidth - constants[1],
                        GameScreen3.screenHeight - MenuScreen.offsetY + constants[2]);
        hoverItem = null;
        // One history slot per remembered pointer sample.
        positionHistory = new int[constants[3]];
    }

    /**
     * On pointer devices with a non-empty list, replaces the initial constants[8] selection set by
     * setItems with constants[0].
     */
    public final void initSelection() {
        if (GameScreen3.hasPointerEvents && items != null && items.size() > 0) {
            selected = constants[0];
        }
    }

    /**
     * Each byte is XORed with i*13 and a key byte, then a second key byte is subtracted. A 16-bit
     * checksum (cs*31 + byte) over the result must match the two trailing bytes read big-endian.
     * For decoded bytes {1,2}, cs is 1 and then 31+2 = 33, so the trailing bytes must be
     * 0x00,0x21. A mismatch or a failed UTF-8 conversion yields "".
     */
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF)
                ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (cs != expected) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs once per frame after handleInput. It applies momentum and the spring only while no drag
     * is active, then slides the row and runs the confirm countdown.
     */
    public final void updateScroll() {
        // momentum deceleration
        if (scrollVelocity != 0 && !isScrolling) {
            // Momentum moves the target by velocity/constants[19] and clamps it to the range
            // 0..maxScroll. scrollPos jumps to the target only inside that range; at the ends the
            // spring below eases it there.
            scrollTarget += scrollVelocity / constants[19];
            if (scrollTarget < 0) {
                scrollTarget = constants[0];
            } else if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            } else {
                scrollPos = scrollTarget;
            }
            // Velocity is scaled by constants[22]/constants[17] each frame and dropped to
            // constants[0] once it lies strictly between constants[23] and constants[19].
            scrollVelocity = scrollVelocity * constants[22] / constants[17];
            if (scrollVelocity < constants[19] && scrollVelocity > constants[23]) {
                scrollVelocity = constants[0];
            }
        }
        // spring animation towards target
        if (scrollPos != scrollTarget && !isScrolling) {
            // The gap is shifted up by constants[6] and accumulated. The integer step is the
            // accumulator shifted down by constants[9], and masking with constants[24] keeps only
            // the low bits for the next frame, so small gaps still close over several frames.
            scrollDelta = (scrollTarget - scrollPos) << constants[6];
            scrollAccum += scrollDelta;
            scrollPos += scrollAccum >> constants[9];
            scrollAccum &= constants[24];
        }
        // vertical offset lerp
        if (itemsTop > listBottom) {
            int speed;
            // The step is the distance shifted right by constants[2], but at least constants[2],
            // so the motion slows near the end yet never stalls.
            if ((speed = (itemsTop - listBottom) >> constants[2]) <= 0) {
                speed = constants[2];
            }
            itemsTop -= speed;
        }
        // fling decay
        if (flingDecay != 0 && (flingDecay >>= constants[2]) < 0) {
            flingDecay = constants[0];
        }
        // While the countdown runs, labels are hidden. When it reaches exactly zero, the list
        // stops taking input and the selected item's action fires.
        if (snapTimer > 0) {
            snapTimer -= constants[2];
            GameLayer.labelsVisible = constants[0] != 0;
            if (snapTimer == 0) {
                idle = constants[0] != 0;
                MenuItem item;
                // The non-negative check skips firing when pointer code has left selected at a
                // negative value.
                if (selected >= 0 && (item = (MenuItem) items.elementAt(selected)) != null) {
                    item.fireAction();
                }
            }
        }
    }

    /**
     * Resets the translation to the origin, then shifts left by scrollPos, so item i is drawn at
     * offsetX + i*rowHeight in scrolled space. Exceptions are swallowed, so a failed frame draws
     * nothing further.
     */
    public final void render(ScaledGraphics g) {
        try {
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            g.translate(-scrollPos, constants[0]);
            if (GameScreen3.hasPointerEvents) {
                for (int i = constants[0]; i < items.size(); i++) {
                    if (i == selected) {
                        g.drawImage(selectedIcon, offsetX + i * rowHeight + constants[2], itemsTop + constants[2], constants[0]);
                    } else {
                        g.drawImage(normalIcon, offsetX + i * rowHeight + constants[2], itemsTop + constants[2], constants[0]);
                    }
                    String[] lines;
                    // Items whose text fits in one row have no wrapped labels, so their text is
                    // drawn as a single-line array.
                    if ((lines = ((MenuItem) items.elementAt(i)).labels) == null) {
                        String[] single = new String[constants[2]];
                        single[constants[0]] = ((MenuItem) items.elementAt(i)).text;
                        lines = single;
                    }
                    // Centres the block of lines vertically within viewHeight, using constants[20]
                    // as the line pitch.
                    int textY = itemsTop + (viewHeight - lines.length * constants[20]) / constants[6] + constants[2];
                    for (int j = constants[0]; j < lines.length; j++) {
                        if (GameLayer.labelsVisible) {
                            // When labels are visible, names that SessionState holds alternate
                            // between fontMenu and fontTitle, depending on whether frameCounter %
                            // constants[17] exceeds constants[11].
                            if (SessionState.getInstance().containsName(lines[j])) {
                                if (GameScreen3.frameCounter % constants[17] > constants[11]) {
                                    BitmapFont.fontMenu.drawString(g, lines[j],
                                            offsetX + i * rowHeight + rowHeight / constants[6] - constants[6],
                                            textY + j * constants[20], constants[6]);
                                } else {
                                    BitmapFont.fontTitle.drawString(g, lines[j],
                                            offsetX + i * rowHeight + rowHeight / constants[6] - constants[6],
                                            textY + j * constants[20], constants[6]);
                                }
                            } else {
                                BitmapFont.fontTitle.drawString(g, lines[j],
                                        offsetX + i * rowHeight + rowHeight / constants[6] - constants[6],
                                        textY + j * constants[20], constants[6]);
                            }
                        } else {
                            BitmapFont.fontTitle.drawString(g, lines[j],
                                    offsetX + i * rowHeight + rowHeight / constants[6] - constants[6],
                                    textY + j * constants[20], constants[6]);
                        }
                    }
                }
            } else {
                // Same drawing as the pointer branch, except that icons and text are lifted by
                // constants[21].
                for (int i = constants[0]; i < items.size(); i++) {
                    if (i == selected) {
                        g.drawImage(selectedIcon, offsetX + i * rowHeight + constants[2], itemsTop + constants[2] - constants[21], constants[0]);
                    } else {
                        g.drawImage(normalIcon, offsetX + i * rowHeight + constants[2], itemsTop + constants[2] - constants[21], constants[0]);
                    }
                    String[] lines;
                    if ((lines = ((MenuItem) items.elementAt(i)).labels) == null) {
                        String[] single = new String[constants[2]];
                        single[constants[0]] = ((MenuItem) items.elementAt(i)).text;
                        lines = single;
                    }
                    int textY = itemsTop + (viewHeight - lines.length * constants[20]) / constants[6] + constants[2] - constants[21];
                    for (int j = constants[0]; j < lines.length; j++) {
                        if (GameLayer.labelsVisible) {
                            if (SessionState.getInstance().containsName(lines[j])) {
                                if (GameScreen3.frameCounter % constants[17] > constants[11]) {
                                    BitmapFont.fontMenu.drawString(g, lines[j],
                                            offsetX + i * rowHeight + rowHeight / constants[6] - constants[6],
                                            textY + j * constants[20], constants[6]);
                                } else {
                                    BitmapFont.fontTitle.drawString(g, lines[j],
                                            offsetX + i * rowHeight + rowHeight / constants[6] - constants[6],
                                            textY + j * constants[20], constants[6]);
                                }
                            } else {
                                BitmapFont.fontTitle.drawString(g, lines[j],
                                        offsetX + i * rowHeight + rowHeight / constants[6] - constants[6],
                                        textY + j * constants[20], constants[6]);
                            }
                        } else {
                            BitmapFont.fontTitle.drawString(g, lines[j],
                                    offsetX + i * rowHeight + rowHeight / constants[6] - constants[6],
                                    textY + j * constants[20], constants[6]);
                        }
                    }
                }
            }
            g.translate(-g.getOffsetX(), -g.getOffsetY());
        } catch (Exception e) {
        }
    }

    /**
     * Handles only action constants[14], which hoverItem sends with a ChatLog. It drops that log's
     * name and entry, then refills the same items vector in place from the remaining entries plus
     * a back item. Finally it rewraps labels, recomputes maxScroll and recentres on the selection.
     */
    @Override
    public final void onItemChanged(int action, Object data) {
        if (action == constants[14]) {
            ChatLog log = (ChatLog) data;
            items.removeAllElements();
            SessionState.getInstance().removeName(log.name);
            SessionState.getInstance().entries.removeElement(log);
            for (int i = constants[0]; i < SessionState.getInstance().entries.size(); i++) {
                ChatLog entry = (ChatLog) SessionState.getInstance().entries.elementAt(i);
                // The payload is the entry's index after removal, so it stays aligned with
                // SessionState.entries.
                items.addElement(new MenuItem(entry.name, null, constants[25], Integer.valueOf(i)));
            }
            items.addElement(new MenuItem(StringConstants.backLabel, null, constants[26], null));
            for (int i = constants[0]; i < items.size(); i++) {
                MenuItem item = (MenuItem) items.elementAt(i);
                if (BitmapFont.fontTitle.measureWidth(item.text) > rowHeight - constants[5]) {
                    item.labels = BitmapFont.fontTitle.wrapLines(item.text, rowHeight - constants[5]);
                }
            }
            // Total row width minus screen width, floored at constants[0]. For example, 6 items of
            // width 40 on a 176-wide screen give 240-176 = 64.
            maxScroll = Math.max(items.size() * rowHeight - GameScreen3.screenWidth, constants[0]);
            // Places the selected item's right edge screenWidth/constants[6] from the view's left,
            // clamped to the range 0..maxScroll.
            if ((scrollTarget = selected * rowHeight + rowHeight - GameScreen3.screenWidth / constants[6]) > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = constants[0];
            }
            // At the first or last item, the position jumps straight to the target instead of
            // easing.
            if (selected == items.size() - constants[2] || selected == 0) {
                scrollPos = scrollTarget;
            }
        }
    }

    /**
     * Must run before initConstants and before the icon images are loaded.
     */
    private static void initStrings() {
        encodedNormalIcon = decodeString(new byte[]{});
        encodedSelectedIcon = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    /**
     * Runs once per frame while the list is active. It handles key navigation, confirm, fallback
     * and close, then rebuilds hoverItem and the scroll target, then pointer press, drag and
     * release. At the end it clears key state so each press is handled once.
     */
    public final void handleInput() {
        if (idle) {
            if (cooldown > 0) {
                cooldown -= constants[2];
            }

            // Set for a move in either direction; it triggers the scroll retarget below.
            int movedUp = constants[0];

            // Moving back from index 0 wraps to the last item, and moving forward past the last
            // wraps to 0.
            if (GameScreen3.keyClaimed[constants[6]] || GameScreen3.keyClaimed[constants[9]]) {
                movedUp = constants[2];
                selected -= constants[2];
                if (selected < 0) {
                    selected = items.size() - constants[2];
                }
            } else if (GameScreen3.keyClaimed[constants[5]] || GameScreen3.keyClaimed[constants[10]]) {
                movedUp = constants[2];
                selected += constants[2];
                if (selected > items.size() - constants[2]) {
                    selected = constants[0];
                }
            } else {
                // Confirm dispatches hoverItem to the current listener when that listener owns the
                // item, and otherwise handles it here. Without a hover item, it starts the
                // countdown that fires the selected item.
                if (GameScreen3.keyClaimed[constants[11]]) {
                    if (hoverItem != null) {
                        if (hoverItem.actionId > 0) {
                            if (hoverItem.listener == GameLayer.currentListener()) {
                                GameLayer.currentListener().onItemChanged(hoverItem.actionId, hoverItem.payload);
                            } else {
                                onItemChanged(hoverItem.actionId, hoverItem.payload);
                            }
                        }
                    } else {
                        snapTimer = constants[6];
                    }
                } else if (GameScreen3.keyClaimed[constants[12]]) {
                    if (fallbackItem.actionId > 0) {
                        onItemChanged(fallbackItem.actionId, fallbackItem.payload);
                    } else {
                        snapTimer = constants[6];
                    }
                } else if (!inputLocked && (GameScreen3.keyClaimed[constants[13]] || MenuScreen.isPointerOver(homeItem))) {
                    // close the list
                    idle = constants[0] != 0;
                    NoticeBanner.hide();
                    if (pendingSync) {
                        // Sends the player's animation syncId, then clears the flag so that only
                        // one packet goes out.
                        PacketSender.getInstance().sendFourBytes((byte) constants[2], Actor.getInstance2().info.animations.syncId, constants[8], constants[0]);
                        pendingSync = constants[0] != 0;
                    }
                }
            }

            hoverItem = null;
            // Hover actions exist only on key-driven devices, with labels visible and a real
            // selection.
            if (GameLayer.labelsVisible && !GameScreen3.hasPointerEvents && selected != constants[8]) {
                MenuItem item = (MenuItem) items.elementAt(selected);
                ChatLog log;
                if ((log = SessionState.getInstance().findEntry(item.text)) != null && log.kind == constants[6]) {
                    hoverItem = new MenuItem(StringConstants.infoLabel, this, constants[14], log);
                }
            }
            if (movedUp != 0) {
                if ((scrollTarget = selected * rowHeight + rowHeight - GameScreen3.screenWidth / constants[6]) > maxScroll) {
                    scrollTarget = maxScroll;
                }
                if (scrollTarget < 0) {
                    scrollTarget = constants[0];
                }
                if (selected == items.size() - constants[2] || selected == 0) {
                    scrollPos = scrollTarget;
                }
            }

            // A release outside the row while not dragging closes the list, provided the cooldown
            // has expired. It also consumes pointerUp so no other handler sees it.
            if (cooldown <= 0 && !inputLocked && GameScreen3.pointerUp
                && !GameScreen3.claimKeyRect(offsetX, listBottom, maxOffset, viewHeight) && !isScrolling) {
                dragTicks = dragState = constants[0];
                isScrolling = constants[0] != 0;
                idle = constants[0] != 0;
                GameScreen3.pointerUp = constants[0] != 0;
                return;
            }
            if (GameScreen3.pointerDown) {
                // On a press inside the row, the history is filled with the current X so the first
                // deltas are zero. Any running momentum is stopped and marks this press as locked.
                if (!isScrolling && GameScreen3.claimKeyRect(offsetX, listBottom, maxOffset, viewHeight)) {
                    for (int i = constants[0]; i < positionHistory.length; i++) {
                        positionHistory[i] = GameScreen3.pointerX;
                    }
                    dragState = GameScreen3.pointerX;
                    isScrolling = constants[2] != 0;
                    dragLocked = scrollVelocity != 0 ? (constants[2] & 0x01) != 0 : (constants[0] & 0x01) != 0;
                    scrollVelocity = constants[0];
                } else if (isScrolling) {
                    // A long press picks the item under the pointer. After more than constants[11]
                    // ticks without moving from the start X, the index is (scrollTarget + pointerX
                    // - offsetX) / rowHeight; for example, (64 + 100 - 4) / 40 = 4.
                    dragTicks += constants[2];
                    if (dragTicks > constants[11] && dragState == GameScreen3.pointerX && !dragLocked) {
                        dragState = constants[15];
                        selected = (scrollTarget + GameScreen3.pointerX - offsetX) / rowHeight;
                    }
                    int delta;
                    // Any movement since the last sample cancels a pick by setting selected to
                    // constants[8].
                    if ((delta = GameScreen3.pointerX - positionHistory[constants[0]]) != 0) {
                        if (selected != constants[8]) {
                            selected = constants[8];
                        }
                    }
                    for (int i = positionHistory.length - constants[2] ; i > 0; i--) {
                        positionHistory[i] = positionHistory[i - constants[2]];
                    }
                    positionHistory[constants[0]] = GameScreen3.pointerX;
                    // The target follows the finger and is clamped. scrollPos is not clamped and
                    // moves only a fraction of delta beyond the ends; the spring in updateScroll
                    // pulls it back.
                    if ((scrollTarget -= delta) < 0) {
                        scrollTarget = constants[0];
                    }
                    if (scrollTarget > maxScroll) {
                        scrollTarget = maxScroll;
                    }
                    if (scrollPos < 0 || scrollPos > maxScroll) {
                        delta /= constants[6];
                    }
                    scrollPos -= delta;
                }
            }
            if (GameScreen3.pointerUp && isScrolling) {
                int delta = GameScreen3.pointerX - positionHistory[constants[0]];
                GameScreen3.pointerUp = constants[0] != 0;
                // A tap is a release that moved less than constants[16] since both the last sample
                // and the press. It freezes the scroll, picks the item under the pointer and fires
                // after constants[17] frames.
                if (FixedTrig.abs(delta) < constants[16] && FixedTrig.abs(GameScreen3.pointerX - dragState) < constants[16] && !dragLocked) {
                    scrollVelocity = constants[0];
                    scrollTarget = scrollPos;
                    dragState = constants[15];
                    selected = (scrollTarget + GameScreen3.pointerX - offsetX) / rowHeight;
                    dragTicks = constants[0];
                    snapTimer = constants[17];
                } else if (selected != constants[8] && dragTicks > constants[11]) {
                    dragTicks = constants[0];
                    snapTimer = constants[2];
                } else if (selected == constants[8] && !dragLocked) {
                    if (scrollPos < 0) {
                        scrollTarget = constants[0];
                    } else if (scrollPos > maxScroll) {
                        scrollTarget = maxScroll;
                    } else {
                        // The sum telescopes to pointerX minus history[constants[6]]. It sets a
                        // fling speed of constants[17] or constants[18] only when it lies outside
                        // that range, and the fling runs opposite to the finger's motion.
                        int sumA = GameScreen3.pointerX - positionHistory[constants[0]] + (positionHistory[constants[0]] - positionHistory[constants[2]]) + (positionHistory[constants[2]] - positionHistory[constants[6]]);
                        int d;
                        if (sumA > constants[17]) {
                            d = constants[17];
                        } else if (sumA < constants[18]) {
                            d = constants[18];
                        } else {
                            d = constants[0];
                        }
                        scrollVelocity = -d * constants[19];
                    }
                }
                // Every release ends the drag, whichever branch ran.
                isScrolling = constants[0] != 0;
                dragTicks = constants[0];
                GameScreen3.pointerUp = constants[0] != 0;
            }
            GameScreen3.clearKeyHeld();
            GameScreen3.clearKeyFlags();
        }
    }

    /**
     * Builds each int from four characters, high to low; the characters 0,0,1,2 give 258. Any
     * trailing characters beyond a multiple of four are ignored.
     */
    private static void initConstants() {
        String packed = encodedConstants;
        int len = packed.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16)
                     | (packed.charAt(i * 4 + 2) << 8)  | packed.charAt(i * 4 + 3);
        }
    }

    public final int itemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Locks, the sync flag, the speech bubble and the banner are reset even for an empty list. An
     * empty list keeps the previous items and layout.
     */
    public final void setItems(SyncVector list) {
        inputLocked = constants[0] != 0;
        pendingSync = constants[0] != 0;
        SpeechBubble.current = null;
        NoticeBanner.hide();
        if (list.size() != 0) {
            items = list;
            rowHeight = constants[4];
            viewHeight = constants[4];
            for (int i = constants[0]; i < list.size(); i++) {
                MenuItem item = (MenuItem) list.elementAt(i);
                if (BitmapFont.fontTitle.measureWidth(item.text) > rowHeight - constants[5]) {
                    item.labels = BitmapFont.fontTitle.wrapLines(item.text, rowHeight - constants[5]);
                }
            }
            // Centres the row on screen. When the row is wider than the screen, offsetX is pinned
            // to constants[2] and scrolling covers the rest.
            offsetX = (GameScreen3.screenWidth - list.size() * rowHeight) / constants[6];
            if (offsetX <= 0) {
                offsetX = constants[2];
            }
            // The row rests above the panel border; on pointer devices it sits constants[3]
            // higher.
            listBottom = GameScreen3.screenHeight - viewHeight - (PanelRenderer.borderWidth + constants[2]);
            if (GameScreen3.hasPointerEvents) {
                listBottom -= constants[3];
            }
            itemsTop = listBottom;
            idle = constants[2] != 0;
            selected = constants[0];
            if ((maxScroll = items.size() * rowHeight - GameScreen3.screenWidth) < 0) {
                maxScroll = constants[0];
            }
            scrollTarget = constants[0];
            scrollPos = constants[0];
            flingDecay = constants[7];
            // The touch rectangle spans the row but no wider than screenWidth - constants[6].
            maxOffset = list.size() * rowHeight - constants[2];
            if (maxOffset > GameScreen3.screenWidth - constants[6]) {
                maxOffset = GameScreen3.screenWidth - constants[6];
            }
            // Pointer devices start without a highlighted item until initSelection or a tap sets
            // one.
            if (GameScreen3.hasPointerEvents) {
                selected = constants[8];
            }
        }
    }

}
