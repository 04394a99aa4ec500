/*
 * Creates a PacketBuffer of the given type whose payload is one byte, value.
 */
import java.io.IOException;

final class PacketFactory {
    private static int guard;

    static PacketBuffer createPacket(byte type, byte value) {
        if (guard != guard) {
            int copy = guard;
        }
        PacketBuffer buff = new PacketBuffer(type);
        try {
            buff.getDataOutput().writeByte(value);
            return buff;
        } catch (IOException e) {
            return buff;
        }
    }
}
