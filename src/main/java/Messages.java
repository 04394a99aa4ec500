public final class Messages {
    public static String[] specialMessages = {
        "Special event started: ",
        "Special event ended: "
    };
    public static String[] regularMessages = {
        "Server update: ",
        "Server update finished: "
    };
}
