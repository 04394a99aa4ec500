public final class CycleTask extends Task {
    private static int guardValue;
    private static String advanceMessagePrefix;
    private static String valueStartMarker;
    private static String labelPrefix;
    public static boolean debugEnabled;
    private static String lowCountMessage;
    private static String useMessagePrefix;
    private static String suffix;
    private static String stopCommand;
    private static int remaining;
    private static String[] markers;
    private static String logPrefix;
    private static String noItemsMessage;
    private static String valueEndMarker;
    private static int[] intTable;
    private static String statusInfix;
    private static String intTableSource;
    private static String retryMessagePrefix;
    private static String progressPrefix;
    private static String exhaustedMessage;

    private boolean pendingWait;
    private MapMarker currentSlot;
    private int slotIndex = intTable[0];

    public static void parse(String response) {
        if (guardValue != guardValue) return;
        if (response.equals(markers[intTable[1]])) {
            remaining = intTable[5];
            WaitUtil.signalE();
            return;
        }
        int idx = response.indexOf(markers[intTable[3]]);
        if (idx >= 0) {
            String sub = response.substring(idx + markers[intTable[3]].length(), response.indexOf(markers[intTable[4]])).trim();
            try {
                remaining = Integer.parseInt(sub);
                return;
            } catch (NumberFormatException e) {
                return;
            }
        }
    }

    private void applySlot() {
        if (guardValue != guardValue) return;
        slotIndex = intTable[0];
        targetMapId = slotIndex;
        targetZoneId = intTable[6];
        targetSpecial = intTable[1] != 0;
    }

    public final void refreshPending() {
        if (guardValue != guardValue) return;
        pendingWait = intTable[3] != 0;
        applySlot();
    }

    private void syncWithSlot() {
        if (guardValue != guardValue) return;
        if (currentSlot != null) {
            targetMapId = currentSlot.originY;
            targetZoneId = intTable[6];
            targetSpecial = Player.isSpecialMap(currentSlot.originY);
        }
    }

    @Override
    public final String toString() {
        if (guardValue != guardValue) return null;
        return labelPrefix + remaining + suffix;
    }

    @Override
    public final void onStart() {
        if (guardValue != guardValue) return;
        currentSlot = Actor.findEntryById(intTable[1]);
        if (Player.isTransitMap(Player.mapId) || Player.isLobbyMap(Player.mapId) || currentSlot == null || currentSlot.index >= currentSlot.layer) {
            pendingWait = intTable[3] != 0;
            applySlot();
        } else {
            syncWithSlot();
        }
    }

    public final void reset() {
        if (guardValue != guardValue) return;
        remaining = intTable[1];
        super.reset();
        slotIndex = intTable[0];
        currentSlot = Actor.findEntryById(intTable[1]);
        pendingWait = intTable[3] != 0;
        applySlot();
    }

    private void restartCycle() {
        if (guardValue != guardValue) return;
        applySlot();
        travelTo(slotIndex, intTable[6], intTable[7], intTable[7]);
    }

    @Override
    public final void update() {
        if (guardValue != guardValue) return;
        if (remaining > intTable[9]) {
            Settings2.showMessage(exhaustedMessage);
            Settings2.stopAll();
            return;
        }
        if (isDead(Actor.getInstance2())) {
            finish(intTable[1] != 0);
            return;
        }

        currentSlot = Actor.findEntryById(intTable[1]);
        if (handleWait()) return;
        if (currentSlot != null && currentSlot.index >= currentSlot.layer && !Player.isLobbyMap(Player.mapId)) {
            pendingWait = intTable[3] != 0;
            return;
        }
        if (Player.isLobbyMap(Player.mapId)) {
            if (currentSlot == null) {
                Settings2.showMessage(new StringBuilder(retryMessagePrefix).append(remaining + intTable[3]).append(suffix).toString());
                Game.performAction(intTable[10], intTable[3], intTable[1]);
                WaitUtil.awaitE();
                currentSlot = Actor.findEntryById(intTable[1]);
                return;
            }
            if (currentSlot.index >= currentSlot.layer) {
                if (Settings2.getBalance() <= 0) {
                    Settings2.showMessage(noItemsMessage);
                    return;
                }
                Settings2.showMessage(new StringBuilder(useMessagePrefix).append(remaining).append(suffix).toString());
                Game.performAction(intTable[10], intTable[3], intTable[4]);
                SessionLogger.sleepQuietly(1000L);
                if (Settings2.getBalance() < intTable[11]) {
                    Settings2.showMessage(lowCountMessage);
                    Settings2.stopAll();
                    return;
                }
                currentSlot = null;
                pendingWait = intTable[3] != 0;
                applySlot();
                return;
            }
            Settings2.showMessage(new StringBuilder(advanceMessagePrefix).append(remaining).append(suffix).toString());
            Game.performAction(intTable[10], intTable[3], intTable[2]);
            syncWithSlot();
            Player.advanceMap();
            for (int i = intTable[1]; currentSlot != null && i < intTable[12] && Player.mapId != currentSlot.originY; i++) {
                SessionLogger.sleepQuietly(100L);
            }
            if (currentSlot != null && Player.mapId != currentSlot.originY) {
                travelTo(currentSlot.originY, intTable[6], intTable[7], intTable[7]);
            }
            return;
        }
        if (currentSlot == null || Player.mapId != currentSlot.originY) {
            if (currentSlot != null) {
                syncWithSlot();
                travelTo(currentSlot.originY, intTable[6], intTable[7], intTable[7]);
            } else {
                pendingWait = intTable[3] != 0;
                restartCycle();
            }
            return;
        }
        if (currentSlot.index >= currentSlot.layer) {
            pendingWait = intTable[3] != 0;
            applySlot();
            return;
        }
        selectNextSlot();
        performAction(currentSlot.originX, intTable[2]);
        if (debugEnabled) {
            String msg = new StringBuilder(progressPrefix).append(remaining).append(statusInfix).append(currentSlot.index).append("/").append(currentSlot.layer).append(" ").append(Actor3.animSets[currentSlot.originX].name).toString();
            Settings2.showMessage(msg);
            SpeechBubble.showText(logPrefix + msg, intTable[13], Actor.getInstance2());
            debugEnabled = intTable[1] != 0;
        }
    }

    private boolean handleWait() {
        if (guardValue != guardValue) return false;
        if (!pendingWait) {
            return intTable[1] != 0;
        }
        if (Player.isLobbyMap(Player.mapId)) {
            pendingWait = intTable[1] != 0;
            return intTable[1] != 0;
        } else if (Player.isTransitMap(Player.mapId)) {
            restartCycle();
            return intTable[3] != 0;
        } else {
            Task.idle();
            SessionLogger.sleepQuietly(500L);
            return intTable[3] != 0;
        }
    }

    private void selectNextSlot() {
        if (guardValue != guardValue) return;
        if (Task.activeDrawer != null && Task.activeDrawer.entry.status != intTable[4] && Task.activeDrawer.entry.status != intTable[8]) {
            return;
        }
        Actor actor = Actor.getInstance2();
        for (int i = intTable[1]; i < actor.drawers.size(); i++) {
            TimedDrawer drawer;
            if ((drawer = (TimedDrawer) actor.drawers.elementAt(i)) != null) {
                Task.activeDrawer = drawer;
                actor.focusedDrawer = drawer;
                PacketSender.getInstance().sendStringH(drawer.entry.key);
                return;
            }
        }
    }

    private static void initMarkers() {
        if (guardValue != guardValue) return;
        debugEnabled = intTable[1] != 0;
        String[] m = new String[intTable[2]];
        m[intTable[1]] = stopCommand;
        m[intTable[3]] = valueStartMarker;
        m[intTable[4]] = valueEndMarker;
        markers = m;
    }

    private static void initStrings() {
        if (guardValue != guardValue) return;
        stopCommand = decodeString(new byte[] { -14, -121, -6, -57, -15, 35, -78, 63, -11, -90, 32, 101, 116, 20, 79, 112, -49, -14, -78, 109, 65, 112, 35, 94, 100, 121, 0, -77, -124, 46, -106, 122, -3, 31, 15, 39, 17, -117, -110, 93, 24, -125, -69, -48, -44, 17, 71, 114, 91, 64, -122, -112, 60, 6, 122, -10, 52, 4, 70, -24, -28, 76, -81, -119, 93, -83, 86, -114, -20, 53, 124, -90, 71, 90, -108, -9, 93, -24, -26, -80, 126, -31, 38, -35, 66, 56, 109, 112, 44 });
        valueStartMarker = decodeString(new byte[] {});
        valueEndMarker = decodeString(new byte[] { -102, -10, -72, -55, 7, 58, 115, 40, -66, 70, -9, -104, 116, -16, 29, 103, -7, -14, -76, 11, 42, 51, 35, 59, 100, 126, 40, -72, -124, 46, -111, 32, -70, 93, -74, 92, -126, 123, 99, 7, 50, 6, -108, -105, -118, 16, -33, -39, 25, -128, -122, 124, 34, 30, 18, -65, 69, -41, 118, 0, -28, 10, 126, 99, -106, 37, -80, -63, 71, -75, 112, -23, 71, 35, 97, 47, -105, 115, -88, 117, -32 });
        exhaustedMessage = decodeString(new byte[] {});
        retryMessagePrefix = decodeString(new byte[] {});
        suffix = decodeString(new byte[] {});
        noItemsMessage = decodeString(new byte[] {});
        useMessagePrefix = decodeString(new byte[] {});
        lowCountMessage = decodeString(new byte[] {});
        advanceMessagePrefix = decodeString(new byte[] {});
        progressPrefix = decodeString(new byte[] {});
        statusInfix = decodeString(new byte[] {});
        logPrefix = decodeString(new byte[] {});
        labelPrefix = decodeString(new byte[] {});
        intTableSource = decodeString(new byte[] {});
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) return null;
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (((data[i] & 255 ^ (i * 13 & 255)) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int actual = 0;
        for (int i = 0; i < len; i++) {
            actual = actual * 31 + (buf[i] & 255) & '\uffff';
        }
        int expected = (data[len] & 255) << 8 | data[len + 1] & 255;
        if (actual != expected) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the source string into one int.
    private static void initIntTable() {
        if (guardValue != guardValue) return;
        String s = intTableSource;
        int len = s.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    static {
        initStrings();
        initIntTable();
        initMarkers();
    }
}
