// State of the pop-up menu bar (ItemListView).
final class GameLayer {
	// the item labels are drawn beside the icons
	static boolean labelsVisible;

	// The listener that the menu bar hands a chosen item to: the current screen when it takes
	// menu actions (Game, LevelSelectScreen2, RegisterScreen ...), otherwise GameScreen3.
	static ItemCallback currentListener() {
		if (GameScreen3.currentScreen instanceof ItemCallback) {
			return (ItemCallback) GameScreen3.currentScreen;
		}
		return GameScreen3.instance;
	}
}
