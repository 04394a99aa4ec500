/**
 * Task that walks to a saved spot and selects nearby actors from there.
 */
public class AutoWalker extends Task {
	/** Task made the chain head when this one stops. */
	public static Task pendingTask;
	/**
	 * Set once from params[0] in the constructor and rewritten in the second phase of update;
	 * while true, update skips the walk-and-select phase.
	 */
	private boolean fleeing;
	private static int[] params;
	private static String description;
	/**
	 * Static, so the 300 ms pause between selection sends is shared by every AutoWalker instance.
	 */
	private static long lastSearchTime;
	private static String cancelNotice;

	public void resetState() {
		super.reset();
		// The saved zone and map become the task's target; update's second phase also compares the
		// zone with this height value.
		targetX = SettingsForm10.height;
		targetY = SettingsForm10.depth;
	}

	static {
		// initStrings must come first, because initParams reads paramSource, which initStrings
		// fills.
		initStrings();
		initParams();
		lastSearchTime = 0L;
	}
	/**
	 * Having no initializer, this field keeps the value the static block gave it, even though it
	 * is declared below that block.
	 */
	private static String paramSource;

	public AutoWalker() {
		fleeing = params[0] != 0;
	}

	@Override
	public String toString() {
		return description;
	}

	@Override
	protected void update() {
		// The hit time, or the deadline when no hit time is set, as a percentage of the cost entry
		// for the character kind; lastHitTime 30 with an entry of 100 gives 30.
		long hpRatio = (Actor.getInstance2().lastHitTime > 0L ? Actor.getInstance2().lastHitTime : Actor.getInstance2().deadline)
				* 100L / Game.costTable[Actor.getInstance2().characterKind];
		// While lastHitTime is positive, the task goes on only if that percentage stays within 15
		// of zero, so the ratio of 30 above ends it.
		if (!(Actor.getInstance2().lastHitTime > 0L && Math.abs(hpRatio) <= 15L
				|| Actor.getInstance2().lastHitTime <= 0L && Math.abs(hpRatio) >= 0L)) {
			PacketSender.getInstance().sendByteK(params[0]);
			Settings2.showMessage(cancelNotice);
			// The pending task takes over the chain once and is then cleared so it is not handed
			// over again.
			if (pendingTask != null) {
				NodeChain.setHead(pendingTask);
				pendingTask = null;
			} else
				Settings2.clearNotice();
			return;
		}
		// First phase: reach the saved spot and select actors around it, entered only while mode
		// is at most params[1] and the task is not fleeing.
		if (Actor.getInstance2().mode <= params[1] && !fleeing) {
			if (isThreatened(Actor.getInstance2())) {
				flee(params[2] != 0);
				return;
			}
			if (Player.mapId == SettingsForm10.depth
					&& Player.zoneId == SettingsForm10.width) {
				if (Actor.getInstance2().posX == SettingsForm10.speed
						&& Actor.getInstance2().posY == SettingsForm10.level) {
					// Selection is sent at most once per 300 ms; between sends the task only
					// sleeps for 100 ms.
					if (System.currentTimeMillis() - lastSearchTime >= 300L) {
						SyncVector candidates = new SyncVector();
						// Actors with no energy are skipped; the rest count when both coordinate
						// gaps to the player are within params[3].
						for (int i = params[0]; i < Game.actors.size(); i++) {
							Actor candidate;
							if ((candidate = (Actor) Game.actors.elementAt(i)).energy <= 0)
								continue;
							if (Math.abs(Actor.getInstance2().posX - candidate.posX) <= params[3]
									&& Math.abs(Actor.getInstance2().posY - candidate.posY) <= params[3]) {
								if (candidates.size() <= Limits.maxCount) {
									candidates.addElement(candidate);
									if (candidate.energy > 0
											&& Math.abs(Actor.getInstance2().posX - candidate.posX) <= params[3]
											&& Math.abs(Actor.getInstance2().posY - candidate.posY) <= params[3]) {
										// Each added actor triggers a send carrying every
										// candidate gathered so far, and restarts the 300 ms wait.
										PacketSender.getInstance().sendSelection(new SyncVector(), candidates,
												params[4]);
										lastSearchTime = System.currentTimeMillis();
									}
								}
							}
						}
					}
					SessionLogger.sleepQuietly(100L);
					return;
				}
				PacketSender.getInstance().sendByteK(params[5]);
				// A coordinate equal to params[6] means no spot is saved, so the current position
				// becomes the spot; otherwise one move toward it is attempted.
				if (SettingsForm10.speed == params[6] || SettingsForm10.level == params[6]) {
					SettingsForm10.speed = Actor.getInstance2().posX;
					SettingsForm10.level = Actor.getInstance2().posY;
				} else
					Actor.tryMoveTo(SettingsForm10.speed, SettingsForm10.level);
				SessionLogger.sleepQuietly(500L);
				return;
			}
			// Off the saved map or zone, the task travels there first, passing params[6] for both
			// coordinates.
			travelTo(SettingsForm10.depth, SettingsForm10.width, params[6], params[6]);
			return;
		}
		// Second phase: the flag takes bit 0 of params[2] when mode exceeds params[7], otherwise
		// bit 0 of params[0].
		fleeing = Actor.getInstance2().mode > params[7] ? (params[2] & 1) != 0 : (params[0] & 1) != 0;
		if (isThreatened(Actor.getInstance2())) {
			flee(params[2] != 0);
			return;
		}
		// This phase checks the zone against the height setting, not the width setting used in the
		// first phase.
		if (Player.mapId == SettingsForm10.depth
				&& Player.zoneId == SettingsForm10.height) {
			if (Actor.getInstance2().posX == SettingsForm10.speed
					&& Actor.getInstance2().posY == SettingsForm10.level) {
				// Reaching the spot in this phase resets the settings instead of selecting actors.
				Settings2.reset();
			} else {
				PacketSender.getInstance().sendByteK(params[5]);
				if (SettingsForm10.speed == params[6] || SettingsForm10.level == params[6]) {
					SettingsForm10.speed = Actor.getInstance2().posX;
					SettingsForm10.level = Actor.getInstance2().posY;
				} else
					Actor.tryMoveTo(SettingsForm10.speed, SettingsForm10.level);
				SessionLogger.sleepQuietly(500L);
			}
			return;
		}
		travelTo(SettingsForm10.depth, SettingsForm10.height, params[6], params[6]);
	}

	private static void initStrings() {
		cancelNotice = decryptString(new byte[]{});
		description = decryptString(new byte[]{});
		paramSource = decryptString(new byte[]{});
	}

	/** Decodes a packed string; the last two bytes hold a checksum, "" on mismatch. */
	private static String decryptString(byte[] data) {
		int len = data.length - 2;
		byte[] buf = new byte[len];
		byte[] key = new byte[16];
		for (int i = 0; i < len; i++) {
			int k1 = data[i] & 0xFF;
			int k2 = (i * 13) & 0xFF;
			int k3 = key[(i * 7 + 3) & 0x0F] & 0xFF;
			int k4 = key[i & 0x0F] & 0xFF;
			// Each byte is XORed with i * 13 and the key byte at (i * 7 + 3) mod 16, then the key
			// byte at i mod 16 is subtracted, wrapping to one byte.
			buf[i] = (byte) ((k1 ^ k2 ^ k3) - k4);
		}
		int hash = 0;
		for (int i = 0; i < len; i++) {
			// A 16-bit base-31 hash; decoded bytes 65 and 66 give 65 * 31 + 66 = 2081, which is
			// stored as trailing bytes 0x08, 0x21.
			hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (hash != expected) return "";
		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** Unpacks four chars of the source string into each int. */
	private static void initParams() {
		String s = paramSource;
		// Characters past the last full group of four are ignored, so a 10-character source gives
		// 2 ints.
		int count = s.length() / 4;
		params = new int[count];
		for (int i = 0; i < count; i++) {
			// The first character of each group lands in the top byte.
			params[i] = s.charAt(i * 4) << 24
					| s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}
}
