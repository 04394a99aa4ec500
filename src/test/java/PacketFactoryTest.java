import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Checks that after its streams are closed, a built packet still reports its type and its one-byte
 * payload.
 */
public class PacketFactoryTest {
    @Test
    public void outgoingPacketKeepsItsPayloadAfterTheSenderClosesIt() {
        PacketBuffer packet = PacketFactory.createPacket((byte) 5, (byte) 9);
        packet.closeStreams();
        assertEquals(5, packet.type);
        assertArrayEquals(new byte[] { 9 }, packet.toByteArray());
    }
}
