/**
 * Static helpers over Settings2.targetTypes. A type id matches only a positive entry, so zero or
 * negative entries act as empty slots, and getCount counts the positive ones. isTarget rejects
 * null and also accepts templates flagged as marked. markImported only logs the name.
 */
final class App {
    public static boolean importRunning;
    public static boolean prepareTasks;
    public static long actionDelay = 1000L;
    public static volatile int maxRepeats = Integer.MAX_VALUE;
    static void markImported(String name) {
        Settings2.log(name);
    }

    static boolean isTargetType(int typeId) {
        int[] types = Settings2.targetTypes;
        for (int i = 0; types != null && i < types.length; i++)
            if (types[i] > 0 && types[i] == typeId)
                return true;
        return false;
    }

    static boolean isTarget(ItemTemplate info) {
        return info != null && (info.marked || isTargetType(info.itemId));
    }

    static int getCount() {
        int[] types = Settings2.targetTypes;
        int n = 0;
        for (int i = 0; types != null && i < types.length; i++)
            if (types[i] > 0)
                n++;
        return n;
    }
}
