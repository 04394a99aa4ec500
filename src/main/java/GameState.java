/**
 * The trade session (window, offered items, steps) and a few automation statics.
 */
public final class GameState {

	private static GameState instance;

	/** Trade window open. */
	public static boolean windowOpen;
	/** Items offered in the trade. */
	public static Item2[] offerItems;

	/** Open screen id (-1 = not known yet). */
	public static int screenId;
	/** Right edge of the reachable area. */
	public static int maxX;
	/** Target handed to StepController.handleTarget. */
	public static Object currentTarget;
	/** Replaces the notice banner text when set. */
	public static String overrideNotice;

	/** Selected entry. */
	public int selection;
	public int mode;
	/** Step requested by the client. */
	public int phase;
	/** Step reported by the server. */
	public int serverPhase;

	private GameState() {
	}

	/**
	 * The current trade session.
	 */
	public static GameState getInstance() {
		if (instance == null) {
			instance = new GameState();
		}
		return instance;
	}

	/**
	 * Forgets the open screen so that the next server reply sets it again.
	 */
	public static void refresh() {
		screenId = -1;
		currentTarget = null;
	}

	/**
	 * Selects an entry of the trade window.
	 */
	public void select(int index) {
		selection = index;
		PacketSender.getInstance().selectOption(index);
	}

	/**
	 * Closes the trade window, taking back the offered items.
	 */
	public void closeWindow() {
		if (offerItems != null) {
			PacketSender.getInstance().returnItems(offerItems);
		}
		windowOpen = false;
		offerItems = null;
		phase = serverPhase = 0;
		selection = mode = 0;
	}
}
