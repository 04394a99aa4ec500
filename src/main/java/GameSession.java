/* The game session of the current link; SocketClient.disconnect ends it. */
final class GameSession
{
	static GameSession instance = new GameSession();

	/* Ends the session: no connection object any more, and the session's movement log is closed. */
	void shutdown()
	{
		Settings2.connection = Network.connection = null;
		StreamManager.closeLogStream();
	}
}
