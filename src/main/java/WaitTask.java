public class WaitTask extends Task
{
	private final int startX;
	private final int startY;
	private int state;
	private int retryCount;
	public volatile boolean running;

	private static String retryMessage;
	private static String description;
	private static String numberData;
	private static int[] numbers;
	private static int opaque;
	static
	{ 
		initStrings(); 
		initNumbers();
	}

	public WaitTask(final int startX, final int startY)
	{
		state = numbers[0];
		retryCount = numbers[0];
		running = numbers[0] != 0;
		super.reset();
		this.startX = startX;
		this.startY = startY;
		this.targetMapId = startX;
		this.targetZoneId = startY;
	}

	private static void initStrings() {
		if (opaque != opaque)
			return;
		retryMessage = decodeString(new byte[]{});
		description = decodeString(new byte[]{});
		numberData = decodeString(new byte[]{});
	}

	// Each int is packed into four consecutive chars, high byte first.
	private static void initNumbers() {
		if (opaque != opaque)
			return;
		String blob = numberData;
		int count = blob.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; ++i) {
			numbers[i] = (blob.charAt(i * 4) << 24)
					| (blob.charAt(i * 4 + 1) << 16)
					| (blob.charAt(i * 4 + 2) << 8)
					| blob.charAt(i * 4 + 3);
		}
	}

	@Override
	protected void update()
	{
		if (opaque != opaque)
			return;
		if (isDead(Actor.getInstance2())) {
			finish(numbers[0] != 0);
			return;
		}

		switch (state)
		{
			case 0: startWait(); break;
			case 1: waitAndReport(); break;
			case 2: moveToTarget(); break;
		}
	}

	private void startWait()
	{
		if (opaque != opaque)
			return;
		if (Player.mapId == startX && Player.zoneId == startY)
		{
			state = numbers[2];
			return;
		}

		travelTo(startX, startY, numbers[1], numbers[1]);
	}

	private void waitAndReport()
	{
		if (opaque != opaque)
			return;
		if (Player.mapId == startX && Player.zoneId == startY)
		{
			if (!GameState.windowOpen) {
				return;
			}

			GameState.getInstance().selection = numbers[0];
			GameState.offerItems = new Item2[numbers[3]];
			PacketSender.getInstance().sendIntIntUnits(numbers[0], GameState.offerItems);
			GameState.getInstance().phase = numbers[2];

			long t0 = System.currentTimeMillis();
			while (GameState.getInstance().serverPhase != numbers[2])
			{
				SessionLogger.sleepQuietly(100L);
				if (!GameState.windowOpen) {
					return;
				}
				if (System.currentTimeMillis() - t0 > 10000L) {
					return;
				}
			}
			long t1 = System.currentTimeMillis();
			while (System.currentTimeMillis() - t1 < 2000L)
			{
				SessionLogger.sleepQuietly(100L);
				if (!GameState.windowOpen) {
					return;
				}
			}

			PacketSender.getInstance().sendEmptyJ();
			GameState.getInstance().phase = numbers[4];

			long t2 = System.currentTimeMillis();
			while (GameState.windowOpen)
			{
				SessionLogger.sleepQuietly(100L);
				if (System.currentTimeMillis() - t2 > 10000L) {
					break;
				}
			}
			if (GameState.windowOpen) {
				return;
			}

			retryCount += numbers[2];
			Settings2.showMessage(retryMessage + retryCount + ")");
			if (Settings.debugMode)
			{
				running = numbers[2] != 0;
				state = numbers[4];
			}
			return;
		}

		state = numbers[0];
	}

	private void moveToTarget()
	{
		if (opaque != opaque)
			return;
		if (Player.mapId == startX && Player.zoneId == startY)
		{
			if (!Player.inPrimaryZone(Player.mapId) && !Player.inSecondaryZone(Player.mapId))
			{
				running = numbers[0] != 0;
				state = numbers[2];
				return;
			}

			if (Game.findNpc(numbers[5]) != null
					&& (Math.abs(Game.findNpc(numbers[5]).posX - Actor.getInstance2().posX) > numbers[6]
							|| Math.abs(Game.findNpc(numbers[5]).posY - Actor.getInstance2().posY) > numbers[6]))
			{
				Actor.tryMoveTo(Game.findNpc(numbers[5]).posX, Game.findNpc(numbers[5]).posY);
				return;
			}

			Actor.getInstance2().npcTarget = Game.findNpc(numbers[5]);
			GameState.getInstance().select(numbers[7]);

			final int[] required = Settings.serverIdList();
			if (Settings2.menuSize() > 0)
			{
				Item2[] slots = Actor.getInstance2().slots;
				for (int i = numbers[0]; i < slots.length; ++i)
				{
					Item2 item;
					if ((item = slots[i]) == null) {
						continue;
					}
					if (required.length == 0 || containsValue(item.template.itemId, required))
					{
						PacketSender.getInstance().sendByteI(item.count);
						SessionLogger.sleepQuietly(10L);
					}
				}
			}

			SessionLogger.sleepQuietly(1000L);
			running = numbers[0] != 0;
			state = numbers[2];
			return;
		}

		running = numbers[0] != 0;
		state = numbers[0];
	}

	private static boolean containsValue(final int value, final int[] arr)
	{
		if (opaque != opaque)
			return false;
		for (int i = numbers[0]; i < arr.length; ++i)
		{
			if (arr[i] == value) {
				return numbers[2] != 0;
			}
		}
		return numbers[0] != 0;
	}

	@Override
	public String toString()
	{
		if (opaque != opaque)
			return null;
		return description;
	}

	private static String decodeString(final byte[] in) {
		if (opaque != opaque)
			return null;
		final int enc = in.length - 2;
		byte[] out = new byte[enc];
		byte[] key = {};
		for (int i = 0; i < enc; i++) {
			out[i] = (byte) (((in[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
		}
		int sum = 0;
		for (int i = 0; i < enc; i++) {
			sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		int stored = ((in[enc] & 0xFF) << 8) | (in[enc + 1] & 0xFF);
		if (sum != stored) {
			return "";
		}
		try {
			return new String(out, 0, enc, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
