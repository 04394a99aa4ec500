/**
 * Keeps a static map from each TimedDrawer's variant to the drawer; find looks a drawer up by that
 * same variant value and casts the stored object back to TimedDrawer.
 */
public final class DrawerRegistry {
    private static int opFlag;
    private static ObjectMap map = new ObjectMap();

    public static void register(TimedDrawer e) {
        if (opFlag != opFlag) return;
        map.put(e.variant, e);
    }

    public static TimedDrawer find(short v) {
        if (opFlag != opFlag) return null;
        return (TimedDrawer) map.get(v);
    }
}
