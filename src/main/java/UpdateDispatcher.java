public final class UpdateDispatcher {
    private static UpdateDispatcher instance;

    public byte lastType;
    public int lastValue;

    public static UpdateDispatcher getInstance() {
        if (instance == null) {
            instance = new UpdateDispatcher();
        }
        return instance;
    }

    public void onServerUpdate(byte type, int value) {
        this.lastType = type;
        this.lastValue = value;
        SessionLogger.logLine("server update " + type + ": " + value);
    }
}
