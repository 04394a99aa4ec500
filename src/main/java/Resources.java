final class Resources {
    static String noticeText = "Not enough items selected.";
    // id of the resource pack in use, sent with the login info; this build uses
    // only the resources bundled in the jar (pack 0)
    static byte packId = 0;
}
