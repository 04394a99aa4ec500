// Ticker texts for the server updates; the record type is appended to them.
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
