/**
 * Builds output from newline-separated text by splitting each non-blank line on commas. One field
 * starts the line, and another is parsed as a code that picks a label from Lang.labels. A
 * formatted number, a second label and a last field follow that label. Which fields and labels are
 * used comes from a number table that the static initializer builds from a decoded string. Lines
 * that fail, such as those with too few fields or a non-numeric code, are skipped silently. Only
 * output changes; the other fields are left as they are.
 */
public final class LineFormatter {
	public int count;
	public int limit;
	public int partCount;
	public int rowCount;
	public int stepDelta;
	public int mainCode;
	public int kind;
	public String queryText = "";
	public int deltaY;
	public int offset;
	public int quantity;
	public String source = "";
	public String output = "";
	public String rawText = "";
	public String prefix = "";
	public Item2 entries[];

	public LineFormatter() {
		new SyncVector();// unused
	}

	public final void formatLines(String text) {
		String linesArray[] = GameUtils.split(text, "\n");
		// Resets output, so each call replaces the previous result instead of adding to it.
		output = "";
		// The outer try covers failures outside the per-line block, for example a table too short
		// for index 0.
		try {
			// Starts at the line index given by table entry 0, so any lines before it are skipped.
			for (int i = numericTable[0]; i < linesArray.length; i++) {
				String line = linesArray[i].trim();
				if (line.equals(""))
					continue;
				// Per-line try: a missing field or a bad number throws, and only that line is
				// dropped.
				try {
					String parts[] = GameUtils.split(line, ",");
					// This local shadows the output field, which is updated only at the end of the
					// line, so a line that throws part-way adds nothing.
					String output = parts[numericTable[0]];
					int code = Integer.parseInt(parts[numericTable[1]]);
					// Code 0 and the code equal to table entry 4 add no leading space before their
					// label, while the other matched codes do. An unmatched code leaves just the
					// first field followed by a newline.
					if (code == 0) {
						output += Lang.labels[numericTable[1]] + " "
								+ GameUtils.formatNumber(parts[numericTable[2]]) + " "
								+ Lang.labels[numericTable[0]] + " " + parts[numericTable[3]];
					} else if (code == numericTable[1]) {
						output += " " + Lang.labels[numericTable[2]] + " "
								+ GameUtils.formatNumber(parts[numericTable[2]]) + " "
								+ Lang.labels[numericTable[0]] + " " + parts[numericTable[3]];
					} else if (code == numericTable[2]) {
						output += " " + Lang.labels[numericTable[3]] + " "
								+ GameUtils.formatNumber(parts[numericTable[2]]) + " "
								+ Lang.labels[numericTable[0]] + " " + parts[numericTable[3]];
					} else if (code == numericTable[3]) {
						output += " " + Lang.labels[numericTable[4]] + " "
								+ GameUtils.formatNumber(parts[numericTable[2]]) + " "
								+ Lang.labels[numericTable[0]] + " " + parts[numericTable[3]];
					} else if (code == numericTable[4]) {
						output += Lang.labels[numericTable[5]] + " "
								+ GameUtils.formatNumber(parts[numericTable[2]]) + " "
								+ Lang.labels[numericTable[0]] + " " + parts[numericTable[3]];
					} else if (code == numericTable[5]) {
						output += " " + Lang.labels[numericTable[6]] + " "
								+ GameUtils.formatNumber(parts[numericTable[2]]) + " "
								+ Lang.labels[numericTable[0]] + " " + parts[numericTable[3]];
					}
					output += "\n";
					this.output += output;
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	//encoded strings
	private static String encodedStrings;
	private static int opaqueSeed;
	private static int numericTable[];
	static {
		// The decoded string must exist before the table is built from it.
		initEncodedStrings();
		initNumericTable();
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

		// The stored checksum is big-endian; a mismatch returns an empty string, which gives a
		// table with zero entries.
		int lo = (in[len] & 0xFF) << 8 | (in[len+1] & 0xFF);
		if (csum != lo)
            return "";

		try {
            return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
            return "";
		}
	}
	private static void initNumericTable() {
		if (opaqueSeed != opaqueSeed) {
			int seed = opaqueSeed;
		}
		String es = encodedStrings;
		int count = es.length() / 4;
		numericTable = new int[count];
		for (int i = 0; i < count; i++) {
			// Packs the chars big-endian, so chars 0, 0, 3 and 232 become 1000.
			numericTable[i] = (es.charAt(i * 4) << 24) | (es.charAt(i * 4 + 1) << 16) | 
				(es.charAt(i * 4 + 2) << 8) | es.charAt(i * 4 + 3);
		}
	}
}
