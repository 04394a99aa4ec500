// Item and effect functions, and the effect choice made in ChoiceSettingsForm (kept in RMS).
public final class Effects {
	private static final int CHOICE_COUNT = 4;
	private static final String CHOICE_KEY = "effectChoice";
	// Least time between two use requests for the same item.
	private static final long USE_INTERVAL = 1000L;
	private static int choice = -1;
	private static boolean choiceLoaded;

	// The saved choice; negative when none was saved yet.
	public static int getChoice() {
		if (!choiceLoaded) {
			choice = RMS.loadInt(CHOICE_KEY);
			choiceLoaded = true;
		}
		return choice;
	}

	public static boolean isValidChoice(int value) {
		return value >= 0 && value < CHOICE_COUNT;
	}

	public static void setChoice(int value) {
		choice = value;
		choiceLoaded = true;
		RMS.saveInt(CHOICE_KEY, value);
	}

	public static String describeChoice() {
		return (getChoice() + 1) + "/" + CHOICE_COUNT;
	}

	// Sends a use request for the item in the slot, at most once per interval; true when it was sent.
	public static boolean tryUse(int slot, Item2 item) {
		long now = System.currentTimeMillis();
		if (now - item.lastUsedTime < USE_INTERVAL) {
			return false;
		}
		item.lastUsedTime = now;
		PacketSender.getInstance().sendIntN(slot);
		return true;
	}

	// Ends the effects running on the own character.
	public static void stopEffect() {
		Actor self = Actor.getInstance2();
		if (self != null && self.stats != null) {
			self.stats.removeAllElements();
		}
	}

	public static void stopEffect(String tag) {
		SessionLogger.logLine(tag);
		stopEffect();
	}

	// The item left the slot: it can no longer be the selected item.
	public static void onItemDropped(byte slot, Item2 item) {
		if (ItemSelection.selectedItem == item) {
			ItemSelection.selectedItem = null;
		}
		if (ItemSelection.lastSelectedItem == item) {
			ItemSelection.lastSelectedItem = null;
		}
		InventoryView.refresh();
	}
}
