/* The session's log stream. */
final class StreamManager
{
	/* Closes the movement-sample log of the session (flushes and ends the recording). */
	static void closeLogStream()
	{
		SessionLogger.finishRecording();
	}
}
