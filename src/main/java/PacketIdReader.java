/*
 * Reads a signed 16-bit short from the stream and wraps it in a PacketId.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class PacketIdReader {
   static PacketId readId(DataInputStream input) throws IOException {
      return new PacketId(input.readShort());
   }
}
