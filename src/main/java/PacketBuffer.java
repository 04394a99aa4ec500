import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PacketBuffer {
    public byte type;
    private ByteArrayOutputStream bytes;
    private DataOutputStream output;
    private byte[] data;
    private DataInputStream input;

    public PacketBuffer(byte type) {
        this.type = type;
        this.bytes = new ByteArrayOutputStream();
        this.output = new DataOutputStream(this.bytes);
    }

    public PacketBuffer(byte type, byte[] data) {
        this.type = type;
        this.data = data;
        this.input = new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
    }

    public DataOutputStream getDataOutput() {
        if (this.output == null) {
            this.bytes = new ByteArrayOutputStream();
            this.output = new DataOutputStream(this.bytes);
        }
        return this.output;
    }

    public DataInputStream getDataInput() {
        if (this.input == null) {
            byte[] payload = toByteArray();
            this.input = new DataInputStream(new ByteArrayInputStream(payload == null ? new byte[0] : payload));
        }
        return this.input;
    }

    public byte[] toByteArray() {
        if (this.bytes == null)
            return this.data;
        try {
            this.output.flush();
        } catch (IOException e) {
        }
        if (this.bytes.size() == 0)
            return null;
        return this.bytes.toByteArray();
    }

    public void closeStreams() {
        try {
            if (this.output != null)
                this.output.close();
            if (this.input != null)
                this.input.close();
        } catch (IOException e) {
        }
    }
}
