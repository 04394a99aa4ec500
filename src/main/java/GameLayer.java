/**
 * Returns the current screen as the item callback when it implements ItemCallback, otherwise
 * GameScreen3.instance.
 */
final class GameLayer {
    static boolean labelsVisible;

    static ItemCallback currentListener() {
        if (GameScreen3.currentScreen instanceof ItemCallback) {
            return (ItemCallback) GameScreen3.currentScreen;
        }
        return GameScreen3.instance;
    }
}
