/**
 * Keeps item templates in one shared static map keyed by the boxed short itemId. register stores a
 * template under its own id, and getTemplate and getPrice look it up by that id.
 */
public final class ItemRegistry {
    public static ObjectMap templates = new ObjectMap();
    private static int guardFlag;

    public static short getPrice(short itemId) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        // The lookup result is dereferenced directly, so the id must have been registered before
        // its price is read.
        return getTemplate(itemId).price;
    }

    public static ItemTemplate getTemplate(short itemId) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        return (ItemTemplate) templates.get(Short.valueOf(itemId));
    }

    public static void register(ItemTemplate template) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        templates.put(Short.valueOf(template.itemId), template);
    }
}
