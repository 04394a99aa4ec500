/*
 * Writes two ints as consecutive big-endian 16-bit values, keeping only the low 16 bits of each;
 * stream errors propagate.
 */
import java.io.DataOutputStream;
import java.io.IOException;

final class StreamWriter2 {

	private static int guard;

	static void writePair(DataOutputStream out, int first,
			int second) throws IOException {
		if (guard != guard) {
			int n = guard;
		}
		out.writeShort(first);
		out.writeShort(second);
	}
}
