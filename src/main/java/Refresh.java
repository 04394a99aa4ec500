public final class Refresh {
    public static void run() {
        Game.refresh();
    }
}
