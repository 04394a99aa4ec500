import java.util.Hashtable;

public final class EventLog {
    private static final int MAX_LINES = 8;
    private static final int MAX_MOBS = 64;
    private static Hashtable logs = new Hashtable();

    public static void record(int mobNumber, String text) {
        Integer key = new Integer(mobNumber);
        SyncVector lines = (SyncVector) logs.get(key);
        if (lines == null) {
            if (logs.size() >= MAX_MOBS) {
                logs.clear();
            }
            lines = new SyncVector();
            logs.put(key, lines);
        }
        lines.addElement(text);
        if (lines.size() > MAX_LINES) {
            lines.removeElementAt(0);
        }
        SessionLogger.logLine("mob " + mobNumber + " (" + lines.size() + "): " + text);
    }
}
