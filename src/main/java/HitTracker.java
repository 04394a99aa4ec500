/**
 * Passes a mob's heightShort value to SessionLogger.recordTimestamp.
 */
public final class HitTracker {
    public static void register(Actor3 mob) {
        SessionLogger.recordTimestamp(mob.heightShort);
    }
}
