public final class TrackSwitcher extends Task
{

    private static String refreshAbortReason;
    private static String refreshAbortNotice;
    private static String deadCancelReason;
    private static String switchCancelReason;
    private static String altTargetNotice;
    private static String statusPrefix;
    private static String retryNotice;
    private static String switchNotice;
    private static String namePrefix;
    private static String nameTargetPart;
    private static int[] constants;
    private volatile boolean stopped;
    private volatile boolean cancelled;
    private volatile boolean busy;
    private volatile Thread worker;
    private volatile boolean workerAlive;
    private boolean hasTarget;
    private boolean useAltTarget;
    private boolean retryOnError;
    private long startTime;
    private static int opaqueGuard;

    private static String constantsSource;

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] in) {
        if (opaqueGuard != opaqueGuard) {
            int _g = opaqueGuard;
        }
        int len = in.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((in[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int h = 0;
        for (int i = 0; i < len; i++) {
            h = (h * 31 + (out[i] & 255)) & 65535;
        }
        if (h != ((in[len] & 255) << 8 | (in[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void cancelWorker(String reason) {
        if (opaqueGuard != opaqueGuard) {
            int _g = opaqueGuard;
        }
        if (worker != null && workerAlive) {
            cancelled = (0 != constants[2]);
            Player.abortSwitch();
            try {
                worker.interrupt();
            } catch (Throwable _e) {
            }
        }
    }

    private static void initMessages() {
        if (opaqueGuard != opaqueGuard) {
            int _g = opaqueGuard;
        }
        refreshAbortReason = decodeString(new byte[]{});
        refreshAbortNotice = decodeString(new byte[]{});
        deadCancelReason = decodeString(new byte[]{});
        switchCancelReason = decodeString(new byte[]{});
        altTargetNotice = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        retryNotice = decodeString(new byte[]{});
        switchNotice = decodeString(new byte[]{});
        namePrefix = decodeString(new byte[]{});
        nameTargetPart = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    @Override
    protected void update() {
        if (opaqueGuard != opaqueGuard) {
            int _g = opaqueGuard;
        }
        if (busy || stopped) {
            return;
        }
        Actor avatar = Actor.getInstance2();
        if (avatar == null) {
            return;
        }
        if (Task.isDead(avatar)) {
            cancelWorker(deadCancelReason);
            if (Player.isReserved(Player.mapId) || Player.isLocked(Player.mapId)) {
                finish(0 != constants[0]);
            } else {
                finish(0 != constants[2]);
            }
            return;
        }
        if (isCurrent()) {
            cancelWorker(switchCancelReason);
            busy = (0 != constants[2]);
            if (this.useAltTarget) {
                Settings2.log(altTargetNotice + this.targetMapId + ")");
                finish();
                return;
            } else if (!Settings2.request(constants[1], this.targetMapId)) {
                busy = (0 != constants[0]);
                finish();
                return;
            } else {
                GameSettings.restoreCache();
                Settings2.current.targetZoneId = (hasTarget) ? targetZoneId : Player.zoneId;
                if (retryOnError) {
                    Settings2.current.activeSlots = (0 != constants[2]);
                    Settings2.pending = null;
                    String msg = statusPrefix + Player.mapId + " " + Player.zoneId + " " + Settings2.current.blocked;
                    PacketSender.getInstance().sendStringN(msg);
                    Settings2.log(retryNotice + this.targetMapId);
                } else {
                    Settings2.log(switchNotice + this.targetMapId);
                }
            }
        } else {
            if (!workerAlive) {
                startWorker();
            }
            return;
        }
    }

    protected boolean isCurrent() {
        if (opaqueGuard != opaqueGuard) {
            int _g = opaqueGuard;
        }
        return Player.mapId == this.targetMapId && (!hasTarget || Player.zoneId == targetZoneId) ? (0 != constants[2]) : (0 != constants[0]);
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            int _g = opaqueGuard;
        }
        String out = namePrefix + this.targetMapId;
        if (hasTarget) {
            out += nameTargetPart + this.targetZoneId;
        }
        return out;
    }

    void abort(String reason) {
        if (opaqueGuard != opaqueGuard) {
            int _g = opaqueGuard;
        }
        this.stopped = (0 != constants[2]);
        busy = (0 != constants[2]);
        cancelWorker(reason);
    }

    public void refresh() {
        if (opaqueGuard != opaqueGuard) {
            int _g = opaqueGuard;
        }
        super.reset();
        stopped = (0 != constants[0]);
        boolean needResolve = (GameSettings.modeId == constants[1] && (Player.isLocked(Player.mapId) || Player.isReserved(Player.mapId))) ? (0 != constants[2]) : (0 != constants[0]);
        if (needResolve) {
            int resolved = GameSettings.anchorX;
            if (!GameSettings.isValidId(resolved) || Player.isLocked(resolved) || Player.isReserved(resolved)) {
                abort(refreshAbortReason);
                Settings2.log(refreshAbortNotice);
                return;
            }
            this.targetMapId = resolved;
        } else {
            this.targetMapId = (GameSettings.modeId != constants[1]) ? GameSettings.modeId : Player.mapId;
        }
        if (GameSettings.itemIds != null && GameSettings.itemIds.length > constants[2]) {
            this.targetZoneId = GameSettings.itemIds[constants[0]];
            hasTarget = (0 != constants[2]);
        } else if (GameSettings.itemIds != null && GameSettings.itemIds.length == constants[2] && GameSettings.itemIds[constants[0]] != constants[1]) {
            this.targetZoneId = GameSettings.itemIds[constants[0]];
            hasTarget = (0 != constants[2]);
        } else if (needResolve && GameSettings.itemIds != null && GameSettings.itemIds.length == constants[2] && GameSettings.itemIds[constants[0]] == constants[1]) {
            this.targetZoneId = GameSettings.anchorY;
            hasTarget = (this.targetZoneId >= 0) ? (0 != (constants[2] & 1)) : (0 != (constants[0] & 1));
        } else {
            this.targetZoneId = Player.zoneId;
            hasTarget = (0 != constants[0]);
        }
        retryOnError = (0 < Game.queue.size() && Task.canRetry()) ? (0 != (constants[2] & 1)) : (0 != (constants[0] & 1));
        useAltTarget = (0 < Game.queue.size() && !retryOnError) ? (0 != (constants[2] & 1)) : (0 != (constants[0] & 1));
        this.startTime = System.currentTimeMillis();
        busy = (0 != constants[0]);
    }

    private void startWorker() {
        if (opaqueGuard != opaqueGuard) {
            int _g = opaqueGuard;
        }
        if (workerAlive) {
            return;
        }
        if (stopped) {
            return;
        }
        cancelled = (0 != constants[0]);
        workerAlive = (0 != constants[2]);
        final int track = this.targetMapId;
        final int target = this.targetZoneId;
        final boolean hadTarget = hasTarget;
        worker = new Thread(new Runnable() {
            private static int opaqueGuard;


            private static int[] constants;
            private static String constantsSource;

            private static String decodeString(byte[] in) {
                if (opaqueGuard != opaqueGuard) {
                    int _g = opaqueGuard;
                }
                int len = in.length - 2;
                byte[] out = new byte[len];
                byte[] key = new byte[]{};
                for (int i = 0; i < len; i++) {
                    out[i] = (byte) ((in[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
                }
                int h = 0;
                for (int i = 0; i < len; i++) {
                    h = (h * 31 + (out[i] & 255)) & 65535;
                }
                if (h != ((in[len] & 255) << 8 | (in[len + 1] & 255))) {
                    return "";
                }
                try {
                    return new String(out, 0, len, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }

            private static void initStrings() {
                if (opaqueGuard != opaqueGuard) {
                    int _g = opaqueGuard;
                }
                constantsSource = decodeString(new byte[]{});
            }

            public void run() {
                if (opaqueGuard != opaqueGuard) {
                    int _g = opaqueGuard;
                }
                try {
                    if (!TrackSwitcher.this.stopped && Player.mapId != track) {
                        try {
                            Player.switchTrack(track);
                        } catch (Throwable _e) {
                        }
                    }
                    if (!TrackSwitcher.this.stopped && !TrackSwitcher.this.cancelled && hadTarget && Player.mapId == track && Player.zoneId != target) {
                        try {
                            new Seeker(target, constants[0] != 0).run();
                        } catch (Throwable _e) {
                        }
                    }
                } catch (Throwable _e) {
                } finally {
                    TrackSwitcher.this.workerAlive = constants[1] != 0;
                }
            }

            static {
                initStrings();
                initConstants();
            }

            // Packs every four characters of the source string into one int.
            private static void initConstants() {
                if (opaqueGuard != opaqueGuard) {
                    int _g = opaqueGuard;
                }
                String e = constantsSource;
                int count = e.length() / 4;
                constants = new int[count];
                for (int i = 0; i < count; i++) {
                    constants[i] = e.charAt(i * 4) << 24 | e.charAt(i * 4 + 1) << 16 | e.charAt(i * 4 + 2) << 8 | e.charAt(i * 4 + 3);
                }
            }
        });
        worker.setDaemon(0 != constants[2]);
        worker.start();
    }

    private void finish() {
        if (opaqueGuard != opaqueGuard) {
            int _g = opaqueGuard;
        }
        synchronized (Settings2.class) {
            if (Settings2.head == this) {
                NodeChain.clearHead();
                Settings2.changeCount += constants[2];
            }
        }
    }
    static {
        initMessages();
        initConstants();
    }

    // Packs every four characters of the source string into one int.
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int _g = opaqueGuard;
        }
        String e = constantsSource;
        int count = e.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = e.charAt(i * 4) << 24 | e.charAt(i * 4 + 1) << 16 | e.charAt(i * 4 + 2) << 8 | e.charAt(i * 4 + 3);
        }
    }
}
