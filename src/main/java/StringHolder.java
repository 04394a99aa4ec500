/**
 * Exposes one private static string through getText, and no shown code changes it.
 */
public final class StringHolder {
    private static int opaqueZero = 0;
    private static String text = "";

    public static String getText() {
        if (opaqueZero != opaqueZero) return null;
        return text;
    }
}
