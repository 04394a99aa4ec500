/*
 * Writes an int as a two-byte value through a DataOutputStream.
 */
import java.io.DataOutputStream;
import java.io.IOException;

final class ShortWriter
{
    static void writeShort(DataOutputStream out, int value) throws IOException
    {
        out.writeShort(value);
    }
}
