import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Feeds a hand-built map list packet to ImageCodec's listener and checks the per-row lobby and
 * locked flags and names that Player records.
 */
public class MapListTest {
    @Test
    public void mapListMarksTheLobbyAndTheLockedMap() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Payload: a short count of 2, then for each map a UTF name and a one-byte flag; row 0 is
        // the lobby and row 1 is locked.
        out.writeShort(2);
        out.writeUTF("Town");
        out.writeByte(MapInfo.LOBBY);
        out.writeUTF("Cave");
        out.writeByte(MapInfo.LOCKED);
        ImageCodec.createListener().onPacket(new PacketBuffer(ImageCodec.ID_MAP_LIST, bytes.toByteArray()));
        assertTrue(Player.isLobbyMap(0) && Player.isRowValid(0));
        // Index 2 lies past the two rows, so isValid must be false there too.
        assertFalse(Player.isLobbyMap(1) || Player.isRowValid(1) || Player.isValid(2));
        assertEquals("Cave", Player.slotNames[1]);
    }
}
