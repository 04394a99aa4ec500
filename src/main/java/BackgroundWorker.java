/**
 * Worker loop that runs Settings2's head task while auto mode is active, after clearing the
 * thread's interrupt flag on each pass. When the gate is inactive it calls releaseWorker and exits
 * if that returns false. A RuntimeException unlinks the task from the head under the Settings2
 * lock, leaving no head if the task links to itself, and the error is logged. It waits 100 ms
 * after a run, or 500 ms when idle, but only if the gate counter is unchanged.
 */
final class BackgroundWorker implements Runnable {
    BackgroundWorker() {
    }

    public void run() {
        Thread self = Thread.currentThread();
        int seen = BackgroundTaskGate.getCount(0);
        while (true) {
            Thread.interrupted();
            if (!BackgroundTaskGate.isActive()) {
                if (!BackgroundTaskGate.releaseWorker(self, false)) {
                    return;
                }
                continue;
            }
            Task task = Settings2.head;
            if (task == null || !Settings2.autoActive) {
                if (BackgroundTaskGate.getCount(0) == seen) {
                    BackgroundTaskGate.waitFor(500L);
                }
                seen = BackgroundTaskGate.getCount(0);
                continue;
            }
            Settings2.elapsedTime = Settings2.accumulatedTime + (System.currentTimeMillis() - Settings2.startTime);
            try {
                task.update();
            } catch (RuntimeException e) {
                synchronized (Settings2.class) {
                    if (Settings2.head == task) {
                        Settings2.head = task.next == task ? null : task.next;
                        task.next = null;
                        Settings2.changeCount++;
                    }
                }
                Settings2.log(task + ": " + e);
            }
            if (BackgroundTaskGate.getCount(0) == seen) {
                BackgroundTaskGate.waitFor(100L);
            }
            seen = BackgroundTaskGate.getCount(0);
        }
    }
}
