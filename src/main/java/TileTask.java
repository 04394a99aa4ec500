/**
 * Runs as a repeatable task that finds an actor by name, moves within reach of it, interacts with
 * it, and then offers a selection of the player's inventory slots once a window opens. Each update
 * reads shared flags from GameState: windowOpen is polled while the task sleeps in short loops,
 * and offerItems, selection and mode are written before and after each send. The task ends through
 * NodeChain.popHead, either when nothing is left to offer or on failure. The static block must run
 * initStrings before initNumbers, because the numbers array is unpacked from numberData, which
 * initStrings assigns.
 */
public class TileTask extends Task {
    // Integer constants, unpacked from numberData (four chars per value).
    private static int[] numbers;
    private static String numberData;

    private static String msgCreatedKind;
    private static String msgCreatedKindSep;
    private static String msgCreatedKindSuffix;
    private static String msgCreated;
    private static String msgCreatedSuffix;
    private static String msgInteract;
    private static String msgInteractUid;
    private static String msgKindSep;
    private static String msgAnyKind;
    private static String msgWindowFlag;
    private static String msgSending;
    private static String msgWindowClosed;
    private static String msgConfirmed;
    private static String msgTimeout;
    private static String msgDone;
    private static String msgWindowDone;
    private static String msgNothingFound;
    private static String nameAnyKind;
    private static String nameKind;

    /**
     * When kind equals numbers[0], every unflagged slot qualifies. Otherwise kind is compared
     * against template.itemId.
     */
    private int kind;
    /**
     * Name passed to SessionLogger.findActorByName on every update; toString also shows it.
     */
    private String key;
    /**
     * Time of the last interact send, which throttles resends by getRetryDelay.
     */
    private long lastActionTime;
    /**
     * Stays zero until a mounted run completes; it is then set to the completion time.
     */
    private long lastRetryTime = 0L;

    static {
        initStrings();
        initNumbers();
    }

    public TileTask(String key, int kind) {
        super.reset();
        this.key = key;
        this.kind = kind;
        SessionLogger.onLabel(msgCreatedKind + kind + msgCreatedKindSep + key + msgCreatedKindSuffix);
    }

    public TileTask(String key) {
        super.reset();
        this.key = key;
        // Without an explicit kind, the task runs in any-kind mode.
        this.kind = numbers[0];
        SessionLogger.onLabel(msgCreated + key + msgCreatedSuffix);
    }

    @Override
    protected void update() {
        // Computed once, so the mounted and unmounted branches below cannot switch partway through
        // an update.
        boolean mounted = isMounted();
        // In any-kind mode this is 1 or 0 from hasAnyUnit. Otherwise it depends on whether
        // countTilesOfKind finds anything. Only the zero or nonzero test below matters.
        int neededTiles = this.kind == numbers[0]
            ? (hasAnyUnit() ? 1 : 0)
            : (countTilesOfKind(this.kind) > 0 ? numbers[2] : numbers[1]);
        // The death check comes before any movement or send, so a dead actor ends the task at
        // once.
        if (isDead(Actor.getInstance2())) {
            finish(numbers[1] != 0);
            return;
        }
        if (neededTiles != 0) {
            Item2[] selectedTiles = new Item2[numbers[3]];
            Actor target;
            if ((target = SessionLogger.findActorByName(this.key)) != null) {
                // Both axis distances must be within numbers[4], a square range rather than a
                // circular one. Outside that range, the actor moves toward the target instead of
                // interacting.
                if (Math.abs(target.posX - Actor.getInstance2().posX) <= numbers[4] && Math.abs(target.posY - Actor.getInstance2().posY) <= numbers[4]) {
                    if (!GameState.windowOpen) {
                        // Interact is resent only after 1000 ms for a specific kind, or after 5000
                        // ms in any-kind mode, and only while no window is open.
                        if (System.currentTimeMillis() - this.lastActionTime >= getRetryDelay() && (this.lastRetryTime == 0L || System.currentTimeMillis() - this.lastRetryTime >= 0L)) {
                            PacketSender.getInstance().sendInteract(target.uid);
                            this.lastActionTime = System.currentTimeMillis();
                            StringBuilder builder = new StringBuilder(msgInteract);
                            SessionLogger.onLabel(builder.append(this.key).append(msgInteractUid).append(target.uid).append(msgKindSep).append(this.kind == numbers[0] ? msgAnyKind : "").append(msgWindowFlag).append(GameState.windowOpen).toString());
                        }
                    }
                } else {
                    Actor.tryMoveTo(target.posX, target.posY);
                }
            }
            // Checked again right after the interact branch, so the offer usually happens on a
            // later update, once the window flag has become true.
            if (GameState.windowOpen) {
                int selectedCount;
                // countTilesOfKind adds stack sizes, but collectTiles takes one slot per step.
                // Capping the count at numbers[3] keeps collectTiles within its fixed-size output
                // array.
                int tileCount = this.kind == numbers[0] ? countTiles() : countTilesOfKind(this.kind);
                if (tileCount >= numbers[3]) {
                    tileCount = numbers[3];
                }
                GameState.getInstance().selection = numbers[1];
                Item2[] selectedUnits = collectTiles(tileCount, this.kind);
                // With nothing collected, a mounted task is popped. An unmounted one just returns
                // and tries again on the next update.
                if ((selectedCount = countNonNull(selectedUnits)) <= 0) {
                    if (mounted) {
                        NodeChain.popHead();
                    }
                    return;
                }
                SessionLogger.onLabel(msgSending + selectedCount + msgKindSep + (this.kind == numbers[0] ? msgAnyKind : ""));
                GameState.offerItems = selectedUnits;
                PacketSender.getInstance().sendIntIntUnits(numbers[1], GameState.offerItems);
                GameState.getInstance().mode = numbers[2];
                // Polls every 100 ms for one second before confirming. If the window closes early,
                // the offer is abandoned, and failure is reported only when mounted.
                long waitStart = System.currentTimeMillis();
                while (System.currentTimeMillis() - waitStart < 1000L) {
                    SessionLogger.sleepQuietly(100L);
                    if (!GameState.windowOpen) {
                        if (mounted) {
                            reportFailure(msgWindowClosed, selectedCount, numbers[1] != 0);
                        }
                        return;
                    }
                }
                // The confirm is sent only after the full second has passed with the window still
                // open.
                PacketSender.getInstance().sendEmptyJ();
                GameState.getInstance().mode = numbers[2];
                SessionLogger.onLabel(msgConfirmed + GameState.windowOpen);
                // Unmounted runs clear the offered slots locally right after confirming, without
                // waiting for the window to close.
                if (!mounted) {
                    for (int slotIndex = numbers[1]; slotIndex < numbers[3]; slotIndex++) {
                        if (selectedUnits[slotIndex] != null) {
                            // The item's count field is used as the index of the slot to clear.
                            int releasedSlot = selectedUnits[slotIndex].count;
                            Actor.getInstance2().slots[releasedSlot] = null;
                        }
                    }
                }
                if (mounted) {
                    // Waits up to 15 s, polling every 200 ms, for the window to close. If it is
                    // still open afterwards, the run counts as a timeout.
                    long mergeStart = System.currentTimeMillis();
                    while (GameState.windowOpen) {
                        if (System.currentTimeMillis() - mergeStart < 15000L) {
                            SessionLogger.sleepQuietly(200L);
                        } else {
                            break;
                        }
                    }
                    if (GameState.windowOpen) {
                        reportFailure(msgTimeout, selectedCount, numbers[2] != 0);
                        return;
                    }
                    for (int slotIndex = numbers[1]; slotIndex < numbers[3]; slotIndex++) {
                        if (selectedUnits[slotIndex] != null) {
                            int releasedSlot = selectedUnits[slotIndex].count;
                            Actor.getInstance2().slots[releasedSlot] = null;
                        }
                    }
                    // The task is not popped here, so it runs again on the next update and can
                    // offer the remaining tiles.
                    recordStatus(numbers[2] != 0, msgDone, selectedCount);
                    this.lastRetryTime = System.currentTimeMillis();
                    return;
                }
                // The unmounted path waits for the close in the same way but neither records
                // status nor pops the task on success.
                long closeStart = System.currentTimeMillis();
                while (GameState.windowOpen && System.currentTimeMillis() - closeStart < 15000L) {
                    SessionLogger.sleepQuietly(200L);
                }
                if (GameState.windowOpen) {
                    reportFailure(msgTimeout, selectedCount, numbers[2] != 0);
                    return;
                }
                SessionLogger.onLabel(msgWindowDone);
            }
        } else {
            // When there is nothing to offer, a notice is shown and the task removes itself.
            NoticeBanner.show(msgNothingFound);
            NodeChain.popHead();
        }
    }

    /**
     * Packs each group of four chars big-endian into one int. For example, chars 0, 0, 1, 2 give
     * (1<<8)|2 = 258. Chars above 255 would overlap their neighbours through the OR.
     */
    private static void initNumbers() {
        String s = numberData;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int index = 0; index < count; index++) {
            numbers[index] = s.charAt(index * 4) << 24 | s.charAt(index * 4 + 1) << 16 | s.charAt(index * 4 + 2) << 8
                    | s.charAt(index * 4 + 3);
        }
    }

    private static void initStrings() {
        msgCreatedKind = decode(new byte[]{});
        msgCreatedKindSep = decode(new byte[]{});
        msgCreatedKindSuffix = decode(new byte[]{});
        msgCreated = decode(new byte[]{-105, -10, 45, 20, -100, 93, -49, 95, 27, 124, -92, 59, 9, -20, 70, -33, 62, -9,
                -127, 11, 0, 31, -3, 9, 86, 108, 17, 13, 127});
        msgCreatedSuffix = decode(new byte[]{});
        msgInteract = decode(new byte[]{-105, -10, 45, 20, -100, 93, -8, 64, -27, 8, -56, 75, -60, -15, 119, -56, 53, -15,
                -2, 11, 0, 31, -3, 9, 86, 108, 17, -59, 121});
        msgInteractUid = decode(new byte[]{});
        msgKindSep = decode(new byte[]{});
        msgAnyKind = decode(new byte[]{});
        msgWindowFlag = decode(new byte[]{});
        msgSending = decode(new byte[]{-105, -10, 45, 20, -100, 81, -61, 91, 31, 8, -5, 11, -7, -4, 115, -55, 49, 58, 49,
                62, 83, 0, -81, 78, -91, 45, 116, -31, -64, 61, 70, -85, 91, -128, -41, -17, -101, -10, -51});
        msgWindowClosed = decode(new byte[]{});
        msgConfirmed = decode(new byte[]{});
        msgTimeout = decode(new byte[]{});
        msgDone = decode(new byte[]{});
        msgWindowDone = decode(new byte[]{});
        msgNothingFound = decode(new byte[]{});
        nameAnyKind = decode(new byte[]{});
        nameKind = decode(new byte[]{});
        numberData = decode(new byte[]{});
    }

    /**
     * Has effect only when mounted. It stores the kind and the removed count in Settings. A
     * cancelled run sets pendingFlagB to numbers[1]. Otherwise pendingFlagB grows by numbers[2],
     * and pendingCoins drops by numbers[2] only while it is positive.
     */
    private void recordStatus(boolean cancelled, String title, int removedCount) {
        if (!isMounted()) {
            return;
        }
        Settings.pendingLevel = this.kind;
        Settings.pendingFlagA = removedCount;
        if (cancelled) {
            Settings.pendingFlagB = numbers[1];
            return;
        }
        Settings.pendingFlagB += numbers[2];
        if (Settings.pendingCoins > 0) {
            Settings.pendingCoins -= numbers[2];
        }
    }

    /**
     * Counts the filled entries of the array that collectTiles returns. A null array gives
     * numbers[1].
     */
    private int countNonNull(Item2[] units) {
        int total = numbers[1];
        if (units == null) {
            return numbers[1];
        }
        for (int index = numbers[1]; index < units.length; index++) {
            if (units[index] != null) {
                total++;
            }
        }
        return total;
    }

    /**
     * The result depends only on whether the parent is a GroupTask while the kind is specific.
     * Any-kind tasks always take the numbers[1] branch.
     */
    private boolean isMounted() {
        if (parent instanceof GroupTask && this.kind != numbers[0]) {
            return numbers[2] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Flagged slots are skipped. A stackable item adds its priority field, and any other item adds
     * one.
     */
    private int countTilesOfKind(int targetKind) {
        Item2[] slots = Actor.getInstance2().slots;
        int total = numbers[1];
        for (int index = numbers[1]; index < slots.length; index++) {
            Item2 unit;
            if ((unit = slots[index]) != null && !unit.flagged && unit.template.itemId == targetKind) {
                if (unit.template.stackable) {
                    total = total + unit.priority;
                } else {
                    total++;
                }
            }
        }
        return total;
    }

    /**
     * Ignores kind and counts each unflagged slot as one, whatever its stack size.
     */
    private int countTiles() {
        Item2[] slots = Actor.getInstance2().slots;
        int total = numbers[1];
        for (int index = numbers[1]; index < slots.length; index++) {
            if (slots[index] != null && !slots[index].flagged) {
                total++;
            }
        }
        return total;
    }

    private long getRetryDelay() {
        if (this.kind != numbers[0]) {
            return 1000L;
        }
        return 5000L;
    }

    /**
     * Returns as soon as the first unflagged slot is found.
     */
    private boolean hasAnyUnit() {
        Item2[] slots = Actor.getInstance2().slots;
        for (int index = numbers[1]; index < slots.length; index++) {
            if (slots[index] != null && !slots[index].flagged) {
                return numbers[2] != 0;
            }
        }
        return numbers[1] != 0;
    }

    /**
     * Records status with numbers[1] != 0 as the cancelled flag. The window is closed only when
     * asked and still open, and the task is always popped.
     */
    private void reportFailure(String title, int removedCount, boolean closeWindow) {
        recordStatus(numbers[1] != 0, title, removedCount);
        if (closeWindow && GameState.windowOpen) {
            GameState.getInstance().closeWindow();
        }
        NodeChain.popHead();
    }

    /**
     * Fills the result in slot order with the first count matching unflagged slots. Entries past
     * the last match stay null.
     */
    public Item2[] collectTiles(int count, int targetKind) {
        Item2[] slots = Actor.getInstance2().slots;
        Item2[] selected = new Item2[numbers[3]];
        int outputIndex = numbers[1];
        for (int slotIndex = numbers[1]; slotIndex < slots.length; slotIndex++) {
            if (slots[slotIndex] != null && !slots[slotIndex].flagged && count > 0) {
                if (targetKind == numbers[0] || slots[slotIndex].template.itemId == targetKind) {
                    selected[outputIndex++] = slots[slotIndex];
                    count--;
                }
            }
        }
        return selected;
    }

    @Override
    public String toString() {
        // Any-kind tasks omit the kind number from the label.
        if (this.kind == numbers[0]) {
            return nameAnyKind + this.key;
        }
        return nameKind + this.kind + "/" + this.key;
    }

    // Decodes an embedded string; the last two bytes hold a checksum of the decoded text.
    private static String decode(byte[] data) {
        // The rolling hash multiplies by 31 per byte, masked to 16 bits. For decoded bytes 65 and
        // 66, the checksum is 65*31+66 = 2081 = 0x0821, so the last two input bytes would have to
        // be 0x08 and 0x21. A mismatch yields an empty string.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            // Each byte is XORed with index*13 and with one key byte, then reduced by a second key
            // byte, and the result is masked to 0–255.
            decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // A failed UTF-8 conversion also returns an empty string rather than throwing.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
