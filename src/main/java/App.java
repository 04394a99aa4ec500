/**
 * Automation state of the list importer and of the ground-object target filter.
 */
final class App {
	/** The list importer (LineImporter) is running; cleared to stop it. */
	public static boolean importRunning;
	/** Tasks are prepared again before they run (RegionHelper). */
	public static boolean prepareTasks;
	/** Pause between two repeated actions (Ticker), in ms. */
	public static long actionDelay = 1000L;
	/** Most repeats of one action run (Ticker). */
	public static int maxRepeats = Integer.MAX_VALUE;
	/** Names already imported. */
	private static final SyncVector imported = new SyncVector();

	static void markImported(String name) {
		synchronized (imported) {
			if (!imported.contains(name))
				imported.addElement(name);
		}
	}

	/** The item type is one of the target types set in the forms. */
	static boolean isTargetType(int typeId) {
		int[] types = Settings2.targetTypes;
		for (int i = 0; types != null && i < types.length; i++)
			if (types[i] > 0 && types[i] == typeId)
				return true;
		return false;
	}

	/** The object's item is wanted: marked, or of a target type. */
	static boolean isTarget(ItemTemplate info) {
		return info != null && (info.marked || isTargetType(info.itemId));
	}

	/** Number of target types set. */
	static int getCount() {
		int[] types = Settings2.targetTypes;
		int n = 0;
		for (int i = 0; types != null && i < types.length; i++)
			if (types[i] > 0)
				n++;
		return n;
	}
}
