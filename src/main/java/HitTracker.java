// Remembers when each mob was hit last, so that SessionLogger.countRecentRepeat can count repeated hits.
public final class HitTracker {
	public static void register(Actor3 mob) {
		SessionLogger.recordTimestamp(mob.heightShort);
	}
}
