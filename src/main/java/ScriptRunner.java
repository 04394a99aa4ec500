final class ScriptRunner implements Runnable {
    private static volatile StepController controller;
    private static volatile Thread thread;

    static synchronized void start(StepController c) {
        stop();
        controller = c;
        Actor.getInstance2().stateCode = ClientActions.FIRST_STEP;
        thread = new Thread(new ScriptRunner());
        thread.start();
    }

    static synchronized void stop() {
        Thread t = thread;
        controller = null;
        thread = null;
        if (t != null)
            t.interrupt();
    }

    public void run() {
        while (thread == Thread.currentThread()) {
            SessionLogger.sleepQuietly(500L);
            StepController c = controller;
            Actor owner = Actor.getInstance2();
            if (c == null || thread != Thread.currentThread())
                return;
            if (!c.shouldWait(owner))
                c.applyAction(owner, GameState.screenId, (byte) c.screenOption);
        }
    }
}
