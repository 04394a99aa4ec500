/**
 * Static ready flag set by every construction and cleared by reset; isKnown checks names against
 * the stored item list.
 */
class Connection {
    static boolean ready;

    Connection() {
        ready = true;
    }

    static void reset() {
        ready = false;
    }

    static boolean isKnown(String name) {
        return name != null && RmsItemListScreen.containsItem(name);
    }
}
