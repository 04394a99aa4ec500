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
