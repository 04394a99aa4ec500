/**
 * Shutdown on the shared instance nulls both connection references, then closes the log stream.
 */
final class GameSession {
    static GameSession instance = new GameSession();

    void shutdown() {
        Settings2.connection = Network.connection = null;
        StreamManager.closeLogStream();
    }
}
