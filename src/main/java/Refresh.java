public final class Refresh {
    public static void apply() {
        run();
    }

    public static void run() {
        Game.refresh();
    }
}
