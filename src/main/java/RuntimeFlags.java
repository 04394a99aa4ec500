/**
 * Global static state: an active flag, a level and the last update time in milliseconds.
 */
public final class RuntimeFlags {
    public static boolean active;
    public static long lastUpdateMillis;
    public static int level;
}
