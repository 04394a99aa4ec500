// Brings the in-game views up to date again, e.g. after GcRunner freed memory while connected.
final class SessionManager {
	private static SessionManager instance;

	static SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	void refresh() {
		Game.refresh();
		Game.getInstance().refreshMap();
	}
}
