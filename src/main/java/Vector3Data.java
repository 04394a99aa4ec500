/**
 * Holds a position of x, y and an optional z kept as a byte, plus a byte and a short taken from
 * entries 0 and 1 of a number table decoded at class load. Every constructor sets those two
 * values. The two-argument and no-argument constructors leave zByte at 0, and the no-argument one
 * also leaves both positions at 0.
 */
public final class Vector3Data {
	public byte xByte;
	public int positionY;
	public int positionX;
	public byte zByte;
	public short flagShort;

	public Vector3Data(int x, int y, int z) {
		// The narrowing casts keep only the low 8 and 16 bits, so an entry of 300 becomes byte 44.
		this.xByte = (byte) numericTable[0];
		this.flagShort = (short) numericTable[1];
		this.positionX = x;
		this.positionY = y;
		// z is narrowed to a byte, so 200 is stored as -56.
		this.zByte = (byte) z;
	}

	public Vector3Data(int x, int y) {
		this.xByte = (byte) numericTable[0];
		this.flagShort = (short) numericTable[1];
		this.positionX = x;
		this.positionY = y;
	}

	public Vector3Data() {
		this.xByte = (byte) numericTable[0];
		this.flagShort = (short) numericTable[1];
	}

	//encoded strings
	private static int opaqueSeed;
	private static String encodedStrings;
	private static int numericTable[];
	static {
		// The decoded string must exist before the table is built from it.
		initEncodedStrings();
		initNumericTable();
	}
	private static void initNumericTable() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		String es = encodedStrings;
		int count = es.length() / 4;
		numericTable = new int[count];
		for (int i = 0; i < count; i++) {
			numericTable[i] = (es.charAt(i * 4) << 24) | (es.charAt(i * 4 + 1) << 16) | 
				(es.charAt(i * 4 + 2) << 8) | es.charAt(i * 4 + 3);
		}
	}
	private static void initEncodedStrings() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		encodedStrings = decodeString(new byte[]{

		});
	}
	private static String decodeString(byte[] in) {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		int len = in.length - 2;
		byte[] out = new byte[len];
		byte[] dec = new byte[]{

		};
		for (int i = 0; i < len; i++)
			out[i] = (byte)(((in[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (dec[(i * 7 + 3) & 0xF] & 0xFF)) - (dec[i & 0xF] & 0xFF) & 0xFF);

		int csum = 0;
		for (int i = 0; i < len; i++)
            csum = (csum * 31 + (out[i] & 0xFF)) & 0xFFFF;

		// The stored checksum is big-endian, and a mismatch yields an empty string and so an empty
		// table.
		int lo = (in[len] & 0xFF) << 8 | (in[len+1] & 0xFF);
		if (csum != lo)
            return "";

		try {
            return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
            return "";
		}
	}
}
