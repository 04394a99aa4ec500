/**
 * Lazily created single instance; onServerUpdate only writes each update's type and value to the
 * session log as one line, for example "server update 3: 10".
 */
public final class UpdateDispatcher {
    private static UpdateDispatcher instance;

    public static UpdateDispatcher getInstance() {
        if (instance == null) {
            instance = new UpdateDispatcher();
        }
        return instance;
    }

    public void onServerUpdate(byte type, int value) {
        SessionLogger.logLine("server update " + type + ": " + value);
    }
}
