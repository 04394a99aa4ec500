/**
 * Static holder of shared client state: entries, selections, slots, pending requests and input
 * bytes. PlayerState.refresh rebuilds entries from ClientState and then calls Game.refresh.
 */
public final class World {
    public static final class PlayerState {
        public int recordType;
        public boolean updated;

        public void refresh() {
            ClientState state = ClientState.getInstance();
            // entries here is the outer World.entries field. It is replaced with a new array of
            // ClientState's three values followed by recordType, so a holder of the old array
            // keeps stale values.
            entries = new Object[] { new Integer(state.valueA), new Integer(state.valueB), new Integer(state.valueC), new Integer(this.recordType) };
            Game.refresh();
        }
    }

    public static PlayerState player = new PlayerState();
    public static Object[] entries = new Object[0];
    public static Object selectedEntry;
    public static int selectedIndex;
    public static Object[] slots;
    public static Object pendingEntry;
    public static Object[] cachedEntries;
    public static SyncVector requests = new SyncVector();
    public static byte inputState1;
    public static byte inputState2;
    public static byte inputState3;
    public static byte inputState4;

    public static MenuScreen getSoftKeyBar() {
        return GameScreen3.currentScreen;
    }
}
