// Device facts sent to the server in the login info (PacketSender.sendLoginInfo).
final class DeviceInfo {
	// below this much heap the server is told to send the light resources
	private static final long lowMemoryLimit = 2L * 1024L * 1024L;

	static boolean lowMemory;

	static {
		lowMemory = Runtime.getRuntime().totalMemory() < lowMemoryLimit;
	}
}
