/**
 * Stores an effect choice and limits how often items can be used. getChoice loads the choice from
 * RMS on its first call and caches it; setChoice updates the cache and saves it. describeChoice
 * shows the choice one-based, so 1 becomes 2/4, and isValidChoice accepts 0 to 3. tryUse sends the
 * slot only when at least one second has passed since the item's last use, then stamps the new
 * time. onItemDropped clears the item from ItemSelection and refreshes the inventory view.
 */
public final class Effects {
    private static final int CHOICE_COUNT = 4;
    private static final String CHOICE_KEY = "effectChoice";
    private static final long USE_INTERVAL = 1000L;
    private static int choice = -1;
    private static boolean choiceLoaded;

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

    public static boolean tryUse(int slot, Item2 item) {
        long now = System.currentTimeMillis();
        if (now - item.lastUsedTime < USE_INTERVAL) {
            return false;
        }
        item.lastUsedTime = now;
        PacketSender.getInstance().sendIntN(slot);
        return true;
    }

    public static void stopEffect() {
        Actor.getInstance2().stats.removeAllElements();
    }

    public static void stopEffect(String tag) {
        SessionLogger.logLine(tag);
        stopEffect();
    }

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
