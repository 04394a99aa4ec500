public class TravelTask extends GroupTask
{
	private final int startX;
	private final int startY;
	private final int[] path;
	private final String targetName;

	private static String emptyTargetMessage;
	private static String waitingPrefix;
	private static String limitMessage;
	private static String finishMessage;
	private static String description;

	private static String timeoutPrefix;
	private static String timeoutSuffix;
	private static String waitingSuffix;

	private static String numberData;
	private static int[] numbers;
	private static int opaque;
	static
	{ 
		initStrings(); 
		initNumbers();
	}

	public TravelTask(final int startX, final int startY, final String targetName, int[] path)
	{
		super.reset();
		this.startX = startX;
		this.startY = startY;
		this.targetName = targetName;

		if (path == null) {
			path = new int[numbers[0]];
		}

		this.path = path;

		if (Settings.coinsHint < 0) {
			Settings.coinsHint = numbers[0];
			Settings.pendingCoins = numbers[0];
			Settings.lastSaveTime = System.currentTimeMillis();
			Settings.pendingScore = numbers[0];
			Settings.resetPending();
		}
	}

	private static void initStrings() {
		if (opaque != opaque)
			return;
		emptyTargetMessage = decodeString(new byte[]{});
		waitingPrefix = decodeString(new byte[]{});
		waitingSuffix = decodeString(new byte[]{});
		timeoutPrefix = decodeString(new byte[]{ -39, 102, 91, 100, 5, -98, 85, -58, 114, 63, 42, 70, 11, 36, 54, 124,
				-24, -77, -65, 0, -109, -63, -74, -76, 112, -94, -121, -99, 95, 117, -14, 90, -39, 13, -84, -6, -27, 53, 51 });
		timeoutSuffix = decodeString(new byte[]{});
		limitMessage = decodeString(new byte[]{});
		finishMessage = decodeString(new byte[]{});
		description = decodeString(new byte[]{ -39, 102, 91, 100, 5, -98, 85, -58, 88, -109, 10, -46, 3, 58, 120, 0 });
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

		switch (Settings.coinsHint)
		{
			case 0: planRoute(); break;
			case 1: walkPath(); break;
			case 2: waitForTarget(); break;
			case 3: queueNextStep(); break;
			default: finish();
		}
	}

	private void planRoute()
	{
		if (opaque != opaque)
			return;
		if (Player.mapId == startX && Player.zoneId == startY)
		{
			Settings.coinsHint = numbers[2];
			Settings.pendingCoins = numbers[0];
			return;
		}

		travelTo(startX, startY, numbers[1], numbers[1]);
	}

	private void walkPath()
	{
		if (opaque != opaque)
			return;
		if (path.length == 0)
		{
			Settings.coinsHint = numbers[3];
			return;
		}

		if (!Player.inPrimaryZone(Player.mapId) && !Player.inSecondaryZone(Player.mapId))
		{
			Settings.coinsHint = numbers[3];
			return;
		}

		if (Settings.pendingCoins < path.length)
		{
			final int id = path[Settings.pendingCoins];
			Settings.pendingCoins += numbers[2];
			Settings2.enqueue(new BotTask(id));
			return;
		}

		Settings.coinsHint = numbers[3];
		Settings.pendingCoins = numbers[0];
	}

	private void waitForTarget()
	{
		if (opaque != opaque)
			return;
		if (Settings.pendingScore == 0)
			Settings.lastSaveTime = System.currentTimeMillis();

		if (targetName == null || targetName.trim().length() == 0)
		{
			Settings2.showMessage(emptyTargetMessage);
			Settings.coinsHint = numbers[4];
			return;
		}

		final Actor target = SessionLogger.findActorByName(targetName);
		if (target == null)
		{
			Settings.pendingScore += numbers[2];
			if (Settings.pendingScore % numbers[5] == numbers[2]) {
				Settings2.showMessage(waitingPrefix + targetName + waitingSuffix);
			}

			if (System.currentTimeMillis() - Settings.lastSaveTime > 120000L)
			{
				Settings2.showMessage(timeoutPrefix + targetName + timeoutSuffix);
				Settings.coinsHint = numbers[4];
				return;
			}

			SessionLogger.sleepQuietly(2000L);
			return;
		}

		if (Math.abs(target.posX - Actor.getInstance2().posX) > numbers[6]
				|| Math.abs(target.posY - Actor.getInstance2().posY) > numbers[6])
		{
			Actor.tryMoveTo(target.posX, target.posY);
			SessionLogger.sleepQuietly(300L);
			return;
		}

		Settings.coinsHint = numbers[7];
		Settings.pendingCoins = numbers[0];
	}

	private void queueNextStep()
	{
		if (opaque != opaque)
			return;
		if (Settings.pendingFlagB >= numbers[3])
		{
			Settings.coinsHint = numbers[4];
			finish();
			return;
		}

		while (Settings.pendingCoins < path.length)
		{
			final int id = path[Settings.pendingCoins];
			Settings.pendingCoins += numbers[2];
			if (Settings2.hasItem(id))
			{
				Settings2.enqueue(new TileTask(targetName, id));
				return;
			}
		}

		Settings.coinsHint = numbers[4];
	}

	private void finish()
	{
		if (opaque != opaque)
			return;
		if (Settings.pendingFlagB >= numbers[3])
		{
			Settings2.showMessage(limitMessage);
		}
		else
		{
			Settings2.showMessage(finishMessage);
		}

		Settings.coinsHint = numbers[1];
		Settings.pendingCoins = numbers[0];
		Settings.pendingScore = numbers[0];
		Settings.resetPending();

		Task screen = Settings.currentScreen;
		Settings.currentScreen = null;
		NodeChain.setHead(screen);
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
