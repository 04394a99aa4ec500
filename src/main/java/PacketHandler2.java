/*
 * Handles one packet that moves a map object onto an actor. handlePacket reads a short object id
 * and then an int actor id through PacketReader2. It finds the MapObject in Game.mapObjects and
 * the Actor through Game.findActor, and it returns quietly when either lookup fails. Otherwise it
 * places the object at the actor, records the time and turns the actor toward the object's origin.
 * When the object is the local actor's extra, it also sets the focus flag and calls
 * WaitUtil.signalJ.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class PacketHandler2 {
    private static int guardFlag;
    private static String stringTable;
    private static int[] constantTable;

    static {
        initStrings();
        initConstants();
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        // The last two bytes carry the expected checksum, so the payload is two bytes shorter.
        int resultLength = encoded.length - 2;
        byte[] decoded = new byte[resultLength];
        byte[] key = new byte[] { };
        for (int index = 0; index < resultLength; ++index) {
            decoded[index] = (byte) ((((encoded[index] & 0xFF) ^ ((index * 13) & 0xFF) ^ (key[(index * 7 + 3) & 0x0F] & 0xFF)) - (key[index & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int pos = 0; pos < resultLength; ++pos) {
            checksum = ((checksum * 31) + (decoded[pos] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[resultLength] & 0xFF) << 8) | (encoded[resultLength + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, resultLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static void handlePacket(PacketBuffer buffer) throws IOException {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        DataInputStream stream = buffer.getDataInput();
        // Fields must be read in packet order: the short id first, then the int; returning early
        // below leaves the int unread.
        int uid = PacketReader2.readShort(stream);
        MapObject mapObject = findObjectById(uid);
        if (mapObject == null) {
            return;
        }
        // uid only becomes the entry's index; the actor is chosen by the int that follows it.
        IndexedValue entry = PacketReader2.readEntry(stream, uid);
        Actor focused = Game.findActor(entry.getValue());
        if (focused == null) {
            return;
        }
        // Puts the object at the actor's x and at constantTable[0] less than its y.
        mapObject.setPosition(focused.posX, focused.posY - constantTable[0]);
        mapObject.lastTick = System.currentTimeMillis();
        // This compares originX, not the posX just set; when they are equal, the actor's direction
        // stays unchanged.
        if (mapObject.originX < focused.posX) {
            focused.direction = constantTable[1];
        } else if (mapObject.originX > focused.posX) {
            focused.direction = constantTable[2];
        }
        Actor localActor = Actor.getInstance2();
        // Identity comparison, so only the exact object held by the local actor changes focus and
        // signals the wait.
        if (mapObject == localActor.extra) {
            mapObject.inFocus = constantTable[2] != 0;
            WaitUtil.signalJ();
        }
    }

    private static MapObject findObjectById(int id) {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        // The linear scan starts at index constantTable[3], and the first match wins, so duplicate
        // typeIds resolve to the earliest entry.
        for (int index = constantTable[3]; index < Game.mapObjects.size(); ++index) {
            MapObject current = (MapObject) Game.mapObjects.elementAt(index);
            if (current.typeId == id) {
                return current;
            }
        }
        return null;
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        stringTable = decodeString(new byte[] { });
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        String s = stringTable;
        int count = s.length() / 4;
        constantTable = new int[count];
        for (int i = 0; i < count; i++) {
            constantTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
