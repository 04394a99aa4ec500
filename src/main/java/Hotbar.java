/**
 * Holds one item per slot index on a lazily created singleton. handleEvent takes the item from
 * args[0] and parses the slot number from the string in args[1]. Under the instance lock it grows
 * the array to slot + 1 when needed, then stores the item. getSlotItem returns null for any index
 * out of range.
 */
final class Hotbar {
    private static Hotbar instance;

    private Item2[] slots = new Item2[0];

    private Hotbar() {
    }

    static Hotbar getInstance() {
        if (instance == null) {
            instance = new Hotbar();
        }
        return instance;
    }

    static Item2 getSlotItem(int slot) {
        Item2[] items = getInstance().slots;
        return slot >= 0 && slot < items.length ? items[slot] : null;
    }

    void handleEvent(int code, Object[] args) {
        Item2 item = (Item2) args[0];
        int slot = Integer.parseInt((String) args[1]);
        synchronized (this) {
            if (slot >= slots.length) {
                Item2[] grown = new Item2[slot + 1];
                System.arraycopy(slots, 0, grown, 0, slots.length);
                slots = grown;
            }
            slots[slot] = item;
        }
    }
}
