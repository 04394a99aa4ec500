/*
 * Writes the low eight bits of an int as one byte to a DataOutputStream.
 */
import java.io.DataOutputStream;
import java.io.IOException;

final class PacketByteWriter {
   static void writeByte(DataOutputStream output, int value) throws IOException {
      output.writeByte(value);
   }
}
