import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

/**
 * Checks how HeaderReader.readRecord decodes a record header.
 */
public class HeaderReaderTest {
    @Test
    public void readsKindStrideAndTimesInPacketOrder() throws Exception {
        // Bytes: kind 7, then big-endian two-byte values: stride 0x0003 = 3, start 0x0100 = 256,
        // and end 0xFFFE, which read as signed is -2.
        byte[] data = { 7, 0, 3, 0x01, 0x00, (byte) 0xFF, (byte) 0xFE };
        RecordHeader header = HeaderReader.readRecord(new DataInputStream(new ByteArrayInputStream(data)));
        assertEquals(7, header.getKind());
        assertEquals(3, header.getStride());
        assertEquals(256, header.getStartTime());
        assertEquals(-2, header.getEndTime());
    }
}
