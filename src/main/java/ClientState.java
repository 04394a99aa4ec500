// Client-side state: the values of the last server update and the resume-after-idle flag.
public final class ClientState {
	// Starts as the persisted auto-reconnect flag (Actor.flagF, loaded before the game starts).
	public static boolean autoResume = Actor.flagF;
	private static ClientState instance;

	public int valueA;
	public int valueB;
	public int valueC;

	public static ClientState getInstance() {
		if (instance == null) {
			instance = new ClientState();
		}
		return instance;
	}
}
