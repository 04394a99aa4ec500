/**
 * Delays one LicenseClient request: scheduleRefresh sets a due time 1500 ms ahead, and each tick
 * sends once when the time is due and LicenseClient is not busy, then tells DelayedAction.
 * Scheduling again before the request fires moves the due time later.
 */
final class UpdateScheduler {
    private static final long startDelayMillis = 1500L;

    private static boolean scheduled;
    private static long dueTime;

    static void scheduleRefresh() {
        dueTime = System.currentTimeMillis() + startDelayMillis;
        scheduled = true;
    }

    static void tick() {
        if (scheduled && !LicenseClient.busy && System.currentTimeMillis() >= dueTime) {
            scheduled = false;
            LicenseClient.send();
            DelayedAction.onRequestSent();
        }
    }
}
