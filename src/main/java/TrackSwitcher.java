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
            TrackState.abortSwitch();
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
    protected void tick() {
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
            if (TrackState.isReserved(TrackState.currentTrack) || TrackState.isRestricted(TrackState.currentTrack)) {
                Task.kill(0 != constants[0]);
            } else {
                Task.kill(0 != constants[2]);
            }
            return;
        }
        if (isCurrent()) {
            cancelWorker(switchCancelReason);
            busy = (0 != constants[2]);
            if (this.useAltTarget) {
                Controller.log(altTargetNotice + this.trackId + ")");
                finish();
                return;
            } else if (!Controller.request(constants[1], this.trackId)) {
                busy = (0 != constants[0]);
                finish();
                return;
            } else {
                Settings.restoreCache();
                ((Task) Controller.current).targetId = (hasTarget) ? targetId : (int) TrackState.currentTarget;
                if (retryOnError) {
                    Controller.current.activeSlots = (0 != constants[2]);
                    Controller.pending = null;
                    String msg = statusPrefix + TrackState.currentTrack + " " + TrackState.currentTarget + " " + Controller.current.blocked;
                    Messenger.getInstance().sendStringN(msg);
                    Controller.log(retryNotice + this.trackId);
                } else {
                    Controller.log(switchNotice + this.trackId);
                }
            }
        } else {
            if (!workerAlive) {
                startWorker();
            }
            return;
        }
    }

    private boolean isCurrent() {
        if (opaqueGuard != opaqueGuard) {
            int _g = opaqueGuard;
        }
        return TrackState.currentTrack == this.trackId && (!hasTarget || TrackState.currentTarget == targetId) ? (0 != constants[2]) : (0 != constants[0]);
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            int _g = opaqueGuard;
        }
        String out = namePrefix + this.trackId;
        if (hasTarget) {
            out += nameTargetPart + this.targetId;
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
        boolean needResolve = (Settings.requestedTrack == constants[1] && (TrackState.isRestricted(TrackState.currentTrack) || TrackState.isReserved(TrackState.currentTrack))) ? (0 != constants[2]) : (0 != constants[0]);
        if (needResolve) {
            int resolved = Settings.anchorX;
            if (!Settings.isValidId(resolved) || TrackState.isRestricted(resolved) || TrackState.isReserved(resolved)) {
                abort(refreshAbortReason);
                Controller.log(refreshAbortNotice);
                return;
            }
            this.trackId = resolved;
        } else {
            this.trackId = (Settings.requestedTrack != constants[1]) ? Settings.requestedTrack : (int) TrackState.currentTrack;
        }
        if (Settings.itemIds != null && Settings.itemIds.length > constants[2]) {
            this.targetId = Settings.itemIds[constants[0]];
            hasTarget = (0 != constants[2]);
        } else if (Settings.itemIds != null && Settings.itemIds.length == constants[2] && Settings.itemIds[constants[0]] != constants[1]) {
            this.targetId = Settings.itemIds[constants[0]];
            hasTarget = (0 != constants[2]);
        } else if (needResolve && Settings.itemIds != null && Settings.itemIds.length == constants[2] && Settings.itemIds[constants[0]] == constants[1]) {
            this.targetId = Settings.anchorY;
            hasTarget = (this.targetId >= 0) ? (0 != (constants[2] & 1)) : (0 != (constants[0] & 1));
        } else {
            this.targetId = TrackState.currentTarget;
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
        final int track = this.trackId;
        final int target = this.targetId;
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
                    if (!TrackSwitcher.this.stopped && TrackState.currentTrack != track) {
                        try {
                            TrackState.switchTrack(track);
                        } catch (Throwable _e) {
                        }
                    }
                    if (!TrackSwitcher.this.stopped && !TrackSwitcher.this.cancelled && hadTarget && TrackState.currentTrack == track && TrackState.currentTarget != target) {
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
        synchronized (Controller.class) {
            if (Controller.activeTask == this) {
                NodeChain.clearHead();
                Controller.finishedCount += constants[2];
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
