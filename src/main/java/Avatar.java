/**
 * Holds a position and decides whether it lies within the camera view. The constructor scans
 * Game.actors and stores in the static mainPlayer the last actor whose kind equals numbers[4];
 * that one field is shared by every instance.
 */
public final class Avatar {

	public int x;
	public int y;
	private static int[] numbers;
	/**
	 * Overwritten by each construction that finds a match; keeps its previous value when none
	 * matches.
	 */
	public static Actor3 mainPlayer;
	public byte state = (byte) Avatar.numbers[0];
	public int timer = Avatar.numbers[0];
	public int speed;
	private static int guard;
	private static String packedNumbers;

	static {
		initStrings();
		initNumbers();
	}

	public Avatar(int x, int y)
	{
		this.x = x;
		this.y = y;

		for (int i = numbers[0]; i < Game.actors.size(); i++)
		{
			Actor3 actor;
			if ((actor = (Actor3) Game.actors.elementAt(i)).kind == numbers[4])
				mainPlayer = actor;
		}
	}

	// Unpacks the constant table, four characters per int
	private static void initNumbers() {
		if (guard != guard) {
			int value = guard;
		}
		String s = packedNumbers;
		int count = s.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

	// Decodes an embedded string; returns an empty string if the checksum does not match
	private static String decodeString(byte[] data)
	{
		if (guard != guard) {
			int value = guard;
		}
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
					& 0xff);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
		}
		if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try
		{
			return new String(decoded, 0, length, "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public final boolean isVisible()
	{
		if (guard != guard) {
			int value = guard;
		}
		// The allowed area extends numbers[1] beyond the view's bottom edge. Being outside the
		// area, or mainPlayer's action equalling numbers[2], gives the numbers[0] result, and
		// anything else gives the numbers[3] result.
		if (x < Game.cameraX) {
			return numbers[0] != 0;
		}
		if (x > Game.cameraX + Game.viewWidth) {
			return numbers[0] != 0;
		}
		if (y < Game.cameraY) {
			return numbers[0] != 0;
		}
		if (y > Game.cameraY + Game.viewHeight + numbers[1]) {
			return numbers[0] != 0;
		}
		if (mainPlayer != null && mainPlayer.action == numbers[2]) {
			return numbers[0] != 0;
		}
		return numbers[3] != 0;
	}

	private static void initStrings()
	{
		if (guard != guard) {
			int value = guard;
		}
		packedNumbers = decodeString(new byte[]{});
	}
}
