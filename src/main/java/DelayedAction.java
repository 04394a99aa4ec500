/**
 * Tracks a LicenseClient request and shows its outcome. While the client is busy, update shows one
 * wait dialog; when it finishes, update shows a continue dialog on success, or a retry, continue
 * and delete dialog on failure. After a failure, once the client is idle, no overlay is open and a
 * GameLevel is on screen, update waits 5 seconds and shows the failure dialog again. Leaving that
 * condition resets the wait. retrySend resends and rearms the state; clearState drops stored data
 * and license state and schedules a refresh.
 */
final class DelayedAction {
    static final int defaultKind = 2042003;
    static final int infoKind = 2042004;
    static final int errorKind = 2042005;
    static final int successCode = 2042006;

    private static final long reofferDelayMillis = 5000L;

    private static boolean pending;
    private static boolean waitShown;
    private static boolean failed;
    private static long reofferAt;

    static void onRequestSent() {
        pending = true;
        waitShown = false;
        failed = false;
    }

    static void update() {
        if (pending) {
            if (LicenseClient.busy) {
                if (!waitShown) {
                    waitShown = true;
                    GameScreen3.showDialog(StringConstants.waitText,
                            new MenuItem(StringConstants.buttonClose, GameScreen3.instance, defaultKind, null));
                }
                return;
            }
            pending = false;
            showResult();
            return;
        }
        if (failed && !LicenseClient.busy && GameScreen3.overlayScreen == null
                && GameScreen3.currentScreen instanceof GameLevel) {
            long now = System.currentTimeMillis();
            if (reofferAt == 0L) {
                reofferAt = now + reofferDelayMillis;
            } else if (now >= reofferAt) {
                showResult();
            }
        } else {
            reofferAt = 0L;
        }
    }

    private static void showResult() {
        reofferAt = 0L;
        if (LicenseClient.success) {
            failed = false;
            GameScreen3.showDialog(StringConstants.loadingText,
                    new MenuItem(StringConstants.continueLabel, GameScreen3.instance, successCode, null));
            return;
        }
        failed = true;
        String detail = LicenseClient.statusDetail;
        GameScreen3.dialogScreen.setContent(detail != null ? detail : "",
                new MenuItem(StringConstants.retryLabel, GameScreen3.instance, infoKind, null),
                new MenuItem(StringConstants.continueLabel, GameScreen3.instance, successCode, null),
                new MenuItem(StringConstants.deleteLabel, GameScreen3.instance, errorKind, null));
        GameScreen3.overlayScreen = GameScreen3.dialogScreen;
    }

    static void showDelayed() {
        waitShown = true;
    }

    static void retrySend() {
        failed = false;
        LicenseClient.send();
        onRequestSent();
    }

    static void clearState() {
        failed = false;
        pending = false;
        try {
            PersistentStore.clear();
        } catch (Throwable e) {
        }
        LicenseClient.clear();
        UpdateScheduler.scheduleRefresh();
    }
}
