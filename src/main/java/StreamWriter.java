/*
 * Writes an int as two big-endian bytes, keeping only its low 16 bits; for example, 65537 is
 * written as 1.
 */
import java.io.DataOutputStream;
import java.io.IOException;

final class StreamWriter {

    private static int guard;

    static void writeShort(DataOutputStream out, int s) throws IOException {
        if (guard != guard) {
            int value = guard;
        }
        out.writeShort(s);
    }
}
