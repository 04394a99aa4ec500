/** Timing of the repeated item use (RefreshThread). */
final class Config {
	/** Time between two uses, in ms. */
	static long sendInterval = 1000L;
}
