class Seeker implements Runnable {
    private final int target;
    private final boolean persistent;

    public Seeker(int target, boolean persistent) {
        this.target = target;
        this.persistent = persistent;
    }

    public void run() {
        do {
            if (Player.zoneId == target)
                return;
            // zone change request (one byte: the zone id)
            PacketSender.getInstance().sendByteJ(target);
            for (int i = 0; i < 50 && Player.zoneId != target; i++) {
                if (Thread.currentThread().isInterrupted())
                    return;
                SessionLogger.sleepQuietly(200L);
            }
        } while (persistent && Player.zoneId != target && !Thread.currentThread().isInterrupted());
    }
}
