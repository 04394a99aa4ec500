/**
 * Writes a session log line tagged with the mob number.
 */
public final class EventLog {
    public static void record(int mobNumber, String text) {
        SessionLogger.logLine("mob " + mobNumber + ": " + text);
    }
}
