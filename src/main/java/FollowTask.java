/**
 * Finds a map marker by the id in params[0], travels to the marker's map and zone, then sets an
 * action on the marker's origin X and calls the throttle when spirit or energy run low.
 * moveToTarget and prepare fill target and the targetId, targetX and targetY fields that update
 * reads. When the marker is missing, update triggers a game action, waits two seconds and looks
 * again, or travels instead if the current row is not valid. A negative targetY, or the marker's
 * index reaching its layer, ends the run by clearing the notice. The static block decodes strings
 * before the int table, since the table is built from paramSource.
 */
public final class FollowTask extends Task {
	/**
	 * Null until a lookup by params[0] succeeds; update checks it before reading its index and
	 * layer.
	 */
	private MapMarker target;
	/** Origin X of the target marker. */
	private int targetId;
	private static int[] params;
	private static String description;
	private static String stopNotice;
	private static String paramSource;

	static {
		// Strings first, since initParams reads paramSource.
		initStrings();
		initParams();
	}

	private static void initStrings() {
		stopNotice = decryptString(new byte[]{});
		description = decryptString(new byte[]{});
		paramSource = decryptString(new byte[]{});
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
			buf[i] = (byte) ((k1 ^ k2 ^ k3) - k4);
		}
		int hash = 0;
		for (int i = 0; i < len; i++) {
			hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		// A checksum mismatch yields an empty string rather than an exception.
		if (hash != expected) return "";
		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public final void moveToTarget() {
		super.reset();
		target = Actor.findEntryById(params[0]);
		if (target != null) {
			targetId = target.originX;
			targetY = target.originY;
			// With a divisor of 3 in params[1], zone 6 on the marker's map is kept as targetX,
			// while zone 7 falls back to params[1].
			if (Player.mapId == target.originY && Player.zoneId % params[1] == 0) {
				targetX = Player.zoneId;
				return;
			}
		}
		// Reached both when no marker is found and when the map or zone check fails.
		targetX = params[1];
	}


	private static void initParams() {
		String s = paramSource;
		int count = s.length() / 4;
		params = new int[count];
		for (int i = 0; i < count; i++) {
			params[i] = s.charAt(i * 4) << 24
					| s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

	@Override
	public void prepare() {
		// The marker is looked up again before the base preparation runs.
		target = Actor.findEntryById(params[0]);
		super.prepare();
	}

	@Override
	public final String toString() {
		return description;
	}

	@Override
	public final void update() {
		if (target == null) {
			if (Player.isRowValid(Player.mapId)) {
				// params[2] to params[4] configure this action; after the 2 s wait the lookup is
				// retried, and update returns whether or not it succeeds.
				Game.performAction(params[2], params[3], params[4]);
				SessionLogger.waitMillis(2000L);
				target = Actor.findEntryById(params[0]);
				if (target == null) {
					return;
				}
				targetId = target.originX;
				targetY = target.originY;
				if (Player.mapId == target.originY && Player.zoneId % params[1] == 0) {
					targetX = Player.zoneId;
					return;
				}
				return;
			}
			// After travelling, control falls through with target still null, so the later null
			// check skips the index and layer test.
			travelTo(params[0], params[5], params[6], params[6]);
		}
		if (targetY >= 0) {
			if (Task.isThreatened(Actor.getInstance2())) {
				if (Actor.debugEnabled) {
					// Fleeing happens only in debug mode; otherwise a threatened player does
					// nothing this call.
					Task.flee(params[0] != 0);
				}
			} else if (Player.mapId != targetY || Player.zoneId != targetX) {
				travelTo(targetY, targetX, startX, startY);
			} else if (target != null && target.index >= target.layer) {
				Settings2.showMessage(stopNotice);
				Settings2.clearNotice();
			} else {
				setAction(targetId, params[7]);
				// Spirit below baseCost * levelSize / params[8] asks the throttle to notify.
				if (Actor.getInstance2().currentSpirit < (Actor.getInstance2().baseCost * Actor.levelSize) / params[8]) {
					ActionThrottle.tryNotify();
				}
				if (Actor.getInstance2().energy < (Actor.getInstance2().homeX * Actor.levelScale) / params[8]) {
					int now = (int) (System.currentTimeMillis() / 1000L);
					for (int i = params[4]; i < Actor.getInstance2().stats.size(); i++) {
						Effect s = (Effect) Actor.getInstance2().stats.elementAt(i);
							// Remaining time is duration minus the seconds since power; duration
							// 60 with power 20 s ago leaves 40, and at least params[3] remaining
							// skips the acquire.
							if (s.template.type == params[9]
							&& s.duration - (now - s.power) >= params[3]) {
								return;
							}
					}
					ActionThrottle.tryAcquireAlt();
				}
			}
		} else {
			// A negative targetY means no target was set, so the notice is cleared.
			Settings2.clearNotice();
		}
	}
}
