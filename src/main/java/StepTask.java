/**
 * Remembers the player's map, zone and position through captureState, and on update performs the
 * action in params[1], travelling back first when debug mode is on and the player has left that
 * map or zone. A threatened player flees only in debug mode. findTarget applies a link move first
 * when links exist for the current map. The static block decodes strings before the int table,
 * because the table comes from paramSource.
 */
public class StepTask extends Task {
	private static String description;
	private static int[] params;
	private static String paramSource;

	public final void captureState() {
		super.reset();
		// update compares these against the current map and zone to decide whether to travel back.
		targetY = Player.mapId;
		targetX = Player.zoneId;
		startX = Actor.getInstance2().posX;
		startY = Actor.getInstance2().posY;
	}

	static {
		initStrings();
		initParams();
	}

	/** Decodes a packed string; the last two bytes hold a checksum, "" on mismatch. */
	private static String decryptString(byte[] data) {
		int len = data.length - 2;
		byte[] buf = new byte[len];
		byte[] key = new byte[]{};
		for (int i = 0; i < len; i++) {
			int k1 = data[i] & 0xFF;
			int k2 = (i * 13) & 0xFF;
			int k3 = key[(i * 7 + 3) & 0x0F] & 0xFF;
			int k4 = key[i & 0x0F] & 0xFF;
			// The cast keeps only the low byte of the difference.
			buf[i] = (byte) ((k1 ^ k2 ^ k3) - k4);
		}
		int hash = 0;
		for (int i = 0; i < len; i++) {
			hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		// A mismatch between the 16-bit hash and the trailing bytes yields an empty string.
		if (hash != expected) return "";
		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void update() {
		if (isThreatened(Actor.getInstance2())) {
			if (Actor.debugEnabled) {
				flee(params[0] != 0);
				return;
			}
		} else if (!Actor.debugEnabled
				|| targetY == Player.mapId && targetX == Player.zoneId) {
			// With debug mode off, the action runs wherever the player is.
			setAction(params[1], selectAction(Actor.autoMode, Actor.invincible, Actor.disableFx));
			performAction(params[1]);
		} else {
			travelTo(targetY, targetX, startX, startY);
		}
	}

	private static void initParams() {
		String s = paramSource;
		// A source of 8 characters gives 2 ints; a trailing partial group is dropped.
		int count = s.length() / 4;
		params = new int[count];
		for (int i = 0; i < count; i++) {
			params[i] = s.charAt(i * 4) << 24
					| s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		description = decryptString(new byte[]{});
		paramSource = decryptString(new byte[]{});
	}

	@Override
	public final String toString() {
		return description;
	}

	@Override
	protected final Actor3 findTarget(Actor self, int moveDir, int searchDir, Actor chaseTarget, boolean jump) {
		if (Settings2.useLinks && Settings2.rowLinks[Player.mapId].size() > 0) {
			// The link move uses searchDir and jump, and self's position is read only after that
			// call.
			applyMove(searchDir, jump);
			return Task.findTileAt(self.posX, self.posY);
		}
		return Task.findTileAt(self.posX, self.posY);
	}
}
