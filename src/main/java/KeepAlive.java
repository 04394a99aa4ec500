/**
 * Runs as a repeating task that keeps the player's actor parked at a configured spawn point on a
 * target map and zone. Each update does one of four things: ends the task when energy is used up,
 * travels toward the target location, walks back to the spawn point, or sends a configured command
 * at most once per minute.
 */
public class KeepAlive extends Task {
    private static String name;
    private static String encodedNumbers;
    private static int opaqueZero;
    /**
     * Starts at 0, so the first update at the spawn point sends the command at once.
     */
    private long lastReminder = 0;
    private static String command;
    private static int[] numbers;
    private static String decodeString(byte[] data) {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        int len = data.length - 2;
        byte[] t2 = new byte[len];
        byte[] key = {};
        for(int i = 0; i < len; i++) {
            byte b = (byte)((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF));
            t2[i] = (byte)((b - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int cs = 0;
        for(int i = 0; i < len; i++) cs = (cs * 31 + (t2[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if(cs != expected) return "";
        try { return new String(t2, 0, len, "UTF-8"); } catch(Exception e) { return ""; }
    }
	@Override
	protected void update() {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        // Stops as soon as energy is zero or below, before any movement is tried.
        if(Actor.getInstance2().energy <= 0) {
            finish(numbers[0] != 0);
            return;
		}
		if(targetMapId == Player.mapId && targetZoneId == Player.zoneId) {
			// Any offset from the spawn coordinates triggers a move, followed by a half-second
			// pause; the reminder waits until a later update finds the actor in place.
			if(Actor.getInstance2().posX != Settings2.spawnX || Actor.getInstance2().posY != Settings2.spawnY) {
				Actor.tryMoveTo(Settings2.spawnX, Settings2.spawnY);
                SessionLogger.sleepQuietly(500L);
                return;
            }
			// At most one reminder per 60 seconds. Example: the last one sent at t, an update at t
			// + 59 s does nothing and one at t + 60 s sends again.
			if(System.currentTimeMillis() - lastReminder >= 60000L) {
				Settings2.sendReminder(command);
				lastReminder = System.currentTimeMillis();
                return;
            }
        } else {
			// Off the target map or zone, the task only travels, using the target fields it
			// inherits from Task.
			travelTo(targetMapId, targetZoneId, targetX, targetY);
		}
	}
	@Override
	public String toString() {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        return name;
	}

    private static void initNumbers() {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        final String s = encodedNumbers;
        numbers = new int[s.length() / 4];
        for(int i = 0; i < numbers.length; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    static {
        // initStrings runs first so encodedNumbers is set before it is parsed.
        initStrings();
        initNumbers();
    }
    private static void initStrings() {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        command = decodeString(new byte[]{});
        name = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{0x56, (byte)0xCA, (byte)0xB3, 0x57, 0, 0x01});
    }

}
