/*
 * Applies server packets to the shared actor list in Game and to the local actor from
 * Actor.getInstance2(): adding, moving, flagging, restyling and removing actors, plus the local
 * stat pair. Each handler reads its fields straight from the packet's data input in a fixed order,
 * so a handler that returns early leaves later fields unread. Actors are found by uid, either
 * through Game.findActor or a linear scan of Game.actors. A static block decodes embedded bytes
 * into text and packs it into objectIntTable, whose values supply loop starts, array sizes, effect
 * ids and flags.
 */
import java.io.IOException;

final class ObjectPacketHandler {
    private static int opaqueGuard = 0;

    static void updateObjectState(PacketBuffer packet) throws IOException {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;

        int targetId = packet.getDataInput().readInt();

        // Scans from objectIntTable[1]; a null element or a failed elementAt ends the handler, and
        // when no uid matches the two position shorts stay unread.
        for (int i = objectIntTable[1]; i < Game.actors.size(); i++) {
            Actor a = null;
            try {
                a = (Actor) Game.actors.elementAt(i);
            } catch (Exception e) {
            }
            if (a == null) return;

            if (a.uid == targetId) {
                a.restX = packet.getDataInput().readShort();
                a.restY = packet.getDataInput().readShort();
                // The rest position is also queued as a path step, and lastUpdate is stamped with
                // the current time.
                a.addPathStep(a.restX, a.restY);
                a.lastUpdate = System.currentTimeMillis();
                return;
            }
        }
    }

    static void addObject(PacketBuffer packet) throws IOException {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;
        Actor actor = new Actor();
        actor.uid = packet.getDataInput().readInt();
        // The actor joins Game.actors only when decodeActor reports success; an inactive actor
        // whose label matches the local instance becomes its localActor.
        if (ImageCodec.decodeActor(actor, packet)) {
            Game.actors.addElement(actor);
            if (!actor.isActive() && actor.label.equals(Actor.getInstance2().label)) {
                Actor.getInstance2().localActor = actor;
            }
        }
        // Runs even when decoding failed: an actor whose uid is the negated local uid is linked as
        // the twin.
        if (actor.uid == -Actor.getInstance2().uid) {
            Actor.getInstance2().twinActor = actor;
        }
        if (!Settings2.isWatched(actor.label)) {
            return;
        }
        // Only labels marked watched in Settings2 are sent back through PacketSender.
        PacketSender.getInstance().sendStringF(actor.label);
    }

    private static String objectEncodedText;
    private static int[] objectIntTable;

    static {
        // Text must be decoded before initObjectIntTable packs it into ints.
        initObjectEncodedText();
        initObjectIntTable();
    }

    private static void initObjectIntTable() {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;
        String text = objectEncodedText;
        // Same packing as MapTables.initIntTableR: four chars per int, leftover chars dropped.
        int n = text.length() / 4;
        objectIntTable = new int[n];
        for (int i = 0; i < n; i++) {
            int ch0 = text.charAt(i * 4);
            int ch1 = text.charAt(i * 4 + 1);
            int ch2 = text.charAt(i * 4 + 2);
            int ch3 = text.charAt(i * 4 + 3);
            objectIntTable[i] = (ch0 << 24) | (ch1 << 16) | (ch2 << 8) | ch3;
        }
    }

    private static void initObjectEncodedText() {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;
        byte[] data = {};
        objectEncodedText = decodeObjectText(data);
    }

    static void updateObjectFlags(PacketBuffer packet) throws IOException {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;

        int targetId = packet.getDataInput().readInt();
        Actor actor = Game.findActor(targetId);
        // Returns before reading the mode byte and offsets when the uid is unknown.
        if (actor == null) return;

        actor.mode = packet.getDataInput().readByte();

        // Only the actor whose uid equals Actor.activeCount sets the shared autoFire flag.
        if (actor.uid == Actor.activeCount) {
            Actor.autoFire = objectIntTable[0] != 0;
        }

        int offsetX = packet.getDataInput().readShort();
        int offsetY = packet.getDataInput().readShort();
        actor.setOffset(offsetX, offsetY);

        // The local instance drops its target when it was this actor.
        if (Actor.getInstance2().targetUnit == actor) {
            Actor.getInstance2().targetUnit = null;
        }
    }

    private static String decodeObjectText(byte[] encoded) {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;
        // Same decoding and 16-bit checksum as MapTables.decodeTextR; a mismatch returns an empty
        // string.
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int k1 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int k2 = key[i & 0xF] & 0xFF;
            buf[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ k1) - k2);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (chk != expected) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static void updateObjectPositions(PacketBuffer packet) throws IOException {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;

        // The count is a signed byte; a negative value reads nothing.
        int count = packet.getDataInput().readByte();

        for (int i = objectIntTable[1]; i < count; i++) {
            // Each record is 12 bytes (int id, two shorts, int energy) and is read even for
            // unknown actors, so the stream stays aligned; a count of 3 consumes 36 bytes.
            int targetId = packet.getDataInput().readInt();
            int x = packet.getDataInput().readShort();
            int y = packet.getDataInput().readShort();
            int z = packet.getDataInput().readInt();

            Actor actor = Game.findActor(targetId);
            if (actor != null) {
                actor.posX = x;
                actor.posY = y;
                actor.energy = z;
                actor.lastUpdate = System.currentTimeMillis();
            }
        }
    }

    static void removeObject(PacketBuffer packet) throws IOException {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;
        int targetId = packet.getDataInput().readInt();

        for (int i = objectIntTable[1]; i < Game.actors.size(); i++) {
            Actor actor = (Actor) Game.actors.elementAt(i);
            // Only the first actor with the target uid is removed, since the method returns after
            // it.
            if (actor == null || actor.uid != targetId) continue;

            // A living actor with active5 set and active6 clear gets effect objectIntTable[2]; a
            // living actor with isActive2 true and active5 clear gets objectIntTable[3]; others
            // vanish without an effect.
            if (!actor.dead && actor.active5 && !actor.active6) {
                Effect3.spawnEffectFixed(objectIntTable[2], actor.posX, actor.posY, objectIntTable[0]);
            } else if (!actor.dead && actor.isActive2() && !actor.active5) {
                Effect3.spawnEffectFixed(objectIntTable[3], actor.posX, actor.posY, objectIntTable[1]);
            }

            // Removed by index, then the tree node with the same uid is detached.
            Game.actors.removeElementAt(i);
            TreeNode.detachById(targetId);

            if (!actor.isActive() && actor.label.equals(Actor.getInstance2().label)) {
                Actor.getInstance2().localActor = null;
            }
            return;
        }
    }

    static void updatePlayerStats(PacketBuffer packet) throws IOException {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;
        // Both values are unsigned shorts, 0..65535.
        int statA = packet.getDataInput().readUnsignedShort();
        int statB = packet.getDataInput().readUnsignedShort();
        Actor.getInstance2().currentStat = statA;
        Actor.getInstance2().maxStat = statB;
    }

    static void updateObjectAppearance(PacketBuffer buf) throws IOException {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;
        // Actor3 is looked up by an unsigned byte number; the uid then picks the local instance or
        // an actor from Game.
        Actor3 actor3 = Actor3.findByNumber(buf.getDataInput().readUnsignedByte());
        int uid = buf.getDataInput().readInt();

        Actor actor;
        if (uid == Actor.getInstance2().uid) {
            actor = Actor.getInstance2();
        } else {
            actor = Game.findActor(uid);
        }
        if (actor == null) return;

        // hitPoints is replaced by a fresh array of size objectIntTable[4], with three slots set
        // from objectIntTable[1] and actor3's position.
        actor.hitPoints = new short[objectIntTable[4]];
        actor.hitPoints[objectIntTable[1]] = (short) objectIntTable[1];
        actor.hitPoints[objectIntTable[0]] = (short) actor3.posX;
        actor.hitPoints[objectIntTable[5]] = (short) actor3.posY;
        actor.attacked = objectIntTable[1] != 0;
    }
}
