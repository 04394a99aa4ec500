public final class Limits {
    public static int maxCount = 1;
}
