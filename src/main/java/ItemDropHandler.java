/*
 * Handles a drop packet by reading a record header and using its kind as an index into the current
 * player's slots. It adds a map object for that slot's item at the player's position, then empties
 * the slot and tells Effects about the drop. An out-of-range kind, a missing slots array or an
 * empty slot ends the call with nothing changed.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class ItemDropHandler {
    private static int opaqueSeed;

    static void dropItem(PacketBuffer packet) throws IOException {
        if (opaqueSeed != opaqueSeed) {
            int seed = opaqueSeed;
        }
        DataInputStream in = packet.getDataInput();
        RecordHeader header = HeaderReader.readRecord(in);
        Actor player = Actor.getInstance2();
        int kind = header.getKind();
        if (player.slots == null || kind < 0 || kind >= player.slots.length) {
            return;
        }
        Item2 item = player.slots[kind]; // player's slot
        if (item == null || item.template == null) {
            return;
        }
        Game.mapObjects.addElement(new MapObject(header.getStride(), item.template.itemId, player.posX, player.posY,
                header.getStartTime(), header.getEndTime()));
        // The slot is cleared only after the map object is built from the item.
        player.slots[kind] = null;
        Effects.onItemDropped(header.getKind(), item);
    }
}
