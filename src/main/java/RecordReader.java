import java.io.DataInputStream;
import java.io.IOException;

final class RecordReader {
    static UpdateRecord readRecord(DataInputStream stream) throws IOException {
        byte type = stream.readByte();
        int valueA = stream.readInt();
        int valueB = stream.readInt();
        int valueC = stream.readInt();
        return new UpdateRecord(type, valueA, valueB, valueC);
    }

    static int readRecordType(DataInputStream stream) throws IOException {
        return stream.readByte();
    }
}
