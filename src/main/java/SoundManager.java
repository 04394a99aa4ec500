import javax.microedition.media.Manager;

// Plays the client's short signal sound (item received, menu sent, the sound test in the options).
// The callers check Actor.soundOn themselves where the user's sound setting applies.
public final class SoundManager {
	private static final int note = 76;
	private static final int durationMillis = 120;
	private static final int volume = 80;

	public void play() {
		try {
			Manager.playTone(note, durationMillis, volume);
		} catch (Exception e) {
		}
	}
}
