final class Lang {
    static String[] labels = { "x", " bought", "sold", "gave", "received", " dropped", "used" };
}
