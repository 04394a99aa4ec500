// State touched by the server-update, request and idle handlers.
public final class World {

	// State of the own player that the server-update packet changes.
	public static final class PlayerState {
		public int recordType;
		public boolean updated;

		// Takes over the values of the last update and rebuilds the game's panel texts.
		public void refresh() {
			ClientState state = ClientState.getInstance();
			entries = new Object[] { new Integer(state.valueA), new Integer(state.valueB), new Integer(state.valueC), new Integer(this.recordType) };
			Game.refresh();
		}
	}

	public static PlayerState player = new PlayerState();
	// Values of the last update (A, B, C, record type), rebuilt by player.refresh().
	public static Object[] entries = new Object[0];
	public static Object selectedEntry;
	public static int selectedIndex;
	public static Object[] slots;
	public static Object pendingEntry;
	public static Object[] cachedEntries;
	// Pending requests (Request), dropped by RequestRemover.
	public static SyncVector requests = new SyncVector();
	// The login screen; the idle watchdog stops once it is current again.
	public static MenuScreen titleScreen = GameScreen3.loginScreen;
	public static byte inputState1;
	public static byte inputState2;
	public static byte inputState3;
	public static byte inputState4;

	// The soft-key bar is the current full screen (its center/left/right links).
	public static MenuScreen getSoftKeyBar() {
		return GameScreen3.currentScreen;
	}
}
