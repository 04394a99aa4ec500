// Recovers the character selection on the character-select screen (LevelSelectScreen) after a reconnect:
// the name of the last character played is kept in LevelSelectScreen.selectedLevel (SessionLogger.loadUserName
// stores it before the session is resumed).
final class Selection {
	// The character list the selection was last recovered for (a new list arrives with every login).
	private static String[] recoveredList;

	static void tryRecoverSelection() {
		LevelSelectScreen screen = LevelSelectScreen.getInstance();
		String[] names = screen.levelNames;
		if (names == null || names == recoveredList)
			return;
		String name = LevelSelectScreen.selectedLevel;
		if (name == null || name.length() == 0)
			return;
		for (int i = 0; i < names.length; i++) {
			if (name.equals(names[i])) {
				recoveredList = names;
				screen.selectedIndex6 = i;
				// While the session is being resumed in the background, enter the world with the same character again.
				if (BackgroundTaskGate.isActive() && !SessionLogger.gameOver)
					screen.onItemChanged(1000, null);
				return;
			}
		}
	}
}
