final class Selection {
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
                if (BackgroundTaskGate.isActive() && !SessionLogger.gameOver)
                    screen.onItemChanged(1000, null);
                return;
            }
        }
    }
}
