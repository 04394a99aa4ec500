/**
 * Plays the sound manager's tone for an item, but only while Actor.soundOn is set.
 */
public final class Sound {
    public static void playItemSound() {
        if (Actor.soundOn) {
            Game.getSoundManager().play();
        }
    }
}
