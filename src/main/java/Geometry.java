/**
 * Static integer helpers for distances and offsets between two coordinates, all reading a constant
 * table packed four characters per int from a string decoded at class load. absoluteDistance works
 * in long arithmetic so extreme inputs cannot overflow. The two distance helpers divide its result
 * by the divisor and return constants[0] when the divisor is zero or negative. computeOffset moves
 * from base by step times (count + constants[1]), with the factor chosen by whether target lies at
 * or beyond base.
 */
final class Geometry {

	private static int[] constants;

	private static int guard;

	private static String encodedConfig;

	static {
		// initConstants reads encodedConfig, so decoding has to come first.
		initEncodedConfig();
		initConstants();
	}

	static int computeOffset(int base, int target, int step,
			int count) {
		if (guard != guard) {
			int n = guard;
		}
		return base
				+ (target >= base ? constants[1] : constants[2])
				* step * (count + constants[1]);
	}

	// The last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] data) {
		if (guard != guard) {
			int n = guard;
		}
		// Everything before the last two bytes is payload; those two bytes hold the checksum
		// compared below.
		int i = data.length - 2;
		byte[] decoded = new byte[i];
		byte[] key = new byte[0];
		for (int j = 0; j < i; j++) {
			int m = j * 13;
			int k = data[j] & 0xFF;
			k ^= (m & 0xFF);
			k ^= (key[(j * 7 + 3 & 0xF)] & 0xFF);
			k -= (key[(j & 0xF)] & 0xFF);
			decoded[j] = (byte) (k & 0xFF);
		}
		int n = 0;
		for (int i1 = 0; i1 < i; i1++) {
			n = n * 31 + (decoded[i1] & 0xFF) & 0xFFFF;
		}
		int i2 = (data[i] & 0xFF) << 8 | data[(i + 1)]
				& 0xFF;
		if (n != i2) {
			return "";
		}
		try {
			return new String(decoded, 0, i, "UTF-8");
		} catch (Exception e) {
		}
		return "";
	}

	static int scaledDistance(int from, int to, int divisor) {
		if (guard != guard) {
			int n = guard;
		}
		if (divisor <= 0) {
			return constants[0];
		}
		return absoluteDistance(from, to) / divisor;
	}

	private static int absoluteDistance(int from, int to) {
		if (guard != guard) {
			int n = guard;
		}
		// Widening to long first: from = Integer.MIN_VALUE and to = Integer.MAX_VALUE give
		// 4294967295, which exceeds the int range and returns constants[3].
		long l = (long) to - from;
		if (l < 0L) {
			l = -l;
		}
		if (l > 2147483647L) {
			return constants[3];
		}
		return (int) l;
	}

	static int adjustedDistance(int from, int to, int divisor) {
		if (guard != guard) {
			int n = guard;
		}
		if (divisor <= 0) {
			return constants[0];
		}
		int i = absoluteDistance(from, to);
		// A zero distance returns early instead of subtracting constants[1] from zero.
		if (i == 0) {
			return constants[0];
		}
		return (i - constants[1]) / divisor;
	}

	// Packs every four characters of the decoded text into one int.
	private static void initConstants() {
		if (guard != guard) {
			int n = guard;
		}
		String str = encodedConfig;
		int i = str.length() / 4;
		constants = new int[i];
		for (int j = 0; j < i; j++) {
			constants[j] = str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16
					| str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3);
		}
	}

	private static void initEncodedConfig() {
		if (guard != guard) {
			int n = guard;
		}
		encodedConfig = decodeString(new byte[0]);
	}
}
