/**
 * Limits of the automation tasks.
 */
public final class Limits {
	/** Most targets selected in one attack request. */
	public static int maxCount = 1;
}
