/*
 * Plays one short fixed tone through the MIDP media Manager whenever play is called, and swallows
 * any exception so a failed tone does not reach the caller.
 */
import javax.microedition.media.Manager;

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
