/**
 * Closes the session log by asking SessionLogger to finish recording.
 */
final class StreamManager {
    static void closeLogStream() {
        SessionLogger.finishRecording();
    }
}
