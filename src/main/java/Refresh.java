// Rebuilds the game's panel and inventory texts after a settings or item change.
public final class Refresh {
	public static void apply() {
		run();
	}

	public static void run() {
		Game.refresh();
	}
}
