/*
 * Reads packet fields in sequence from a DataInputStream: readShort reads a signed big-endian
 * short, and readEntry wraps the next int with a caller-supplied index.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class PacketReader2 {
    private static int guardFlag;

    static int readShort(DataInputStream stream) throws IOException {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        return stream.readShort();
    }

    static IndexedValue readEntry(DataInputStream stream, int index) throws IOException {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        return new IndexedValue(index, stream.readInt());
    }
}
