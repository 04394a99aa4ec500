/*
 * Handles two packets: a gain added to the local actor's running total, with its effects and
 * messages, and an update that sets another actor's animation, state flags, attackers and targets.
 * Both read fields from the packet in a fixed order and use intTable, built in a static block from
 * decoded embedded bytes, for flags, colours, indices and sizes.
 */
import java.io.IOException;

final class PlayerUpdateHandler {
    private static int opaqueGuard = 0;

    static void updateGold(PacketBuffer packet) throws IOException {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;
        // A signed 64-bit amount; it is added to elapsed, which Game.refreshGold then uses, and
        // shown as floating text.
        long goldGained = packet.getDataInput().readLong();

        Actor.getInstance2().lastHitTime = 0L;

        Actor.getInstance2().elapsed += goldGained;

        // Remember the previous value to see whether the refresh changed it
        int prevXp = Actor.getInstance2().xp;

        Game.refreshGold(Actor.getInstance2().elapsed, intTable[2] != 0);

        // Effects and item sends happen only when refreshGold changed xp; each item send also
        // needs its setting flag and a found item.
        if (prevXp != Actor.getInstance2().xp) {
            Effect3.spawnEffectOn(intTable[6], Actor.getInstance2(), intTable[2]);

            if (SettingsPersistence.vibrateOn) {
                Item2 vibrateItem = Settings2.findItem(intTable[7]);
                if (vibrateItem != null) {
                    PacketSender.getInstance().sendIntN(vibrateItem.count);
                }
            }

            if (SettingsPersistence.flagD) {
                Item2 effectItem = Settings2.findItem(intTable[8]);
                if (effectItem != null) {
                    PacketSender.getInstance().sendIntN(effectItem.count);
                }
            }
        }

        // Show the gained amount as floating text above the actor
        Game.showFloatingText("+" + goldGained,
                Actor.getInstance2().posX,
                Actor.getInstance2().posY - Actor.getInstance2().attackPower,
                intTable[1],
                intTable[9],
                intTable[0]);

        // Gains of 1,000,000 or more also post a message: 1000000 qualifies, 999999 does not.
        if (goldGained >= 1000000L) {
            int messageColor = intTable[10];
            SessionState.sendMessage(StringConstants.prefixText + " " + goldGained + " " + StringConstants.suffixText,
                    messageColor, BitmapFont.fontTitle);
        }
    }

    private static String encodedText;
    private static int[] intTable;

    static {
        initEncodedText();
        // Text must be decoded before initIntTable packs it into ints.
        initIntTable();
    }

    private static void initIntTable() {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;
        String s = encodedText;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            int ch0 = s.charAt(i * 4);
            int ch1 = s.charAt(i * 4 + 1);
            int ch2 = s.charAt(i * 4 + 2);
            int ch3 = s.charAt(i * 4 + 3);
            intTable[i] = (ch0 << 24) | (ch1 << 16) | (ch2 << 8) | ch3;
        }
    }

    private static void initEncodedText() {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;
        byte[] data = {};
        encodedText = decodeText(data);
    }

    static void applyObjectUpdate(PacketBuffer packet) throws IOException {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;
        int actorId = packet.getDataInput().readInt();
        // An unknown actor ends the handler before any more fields are read.
        Actor actor = Game.findActor(actorId);
        if (actor == null) return;

        int animIndex = packet.getDataInput().readByte();
        // The index is a signed byte checked against Game.animationIds, so negative or too-large
        // values stop the update.
        if (animIndex < 0 || animIndex >= Game.animationIds.length) return;
        // The tile test needs every bit of intTable[0] set at the actor's position, not just any
        // of them.
        if ((Player.getTileFlags(actor.posX, actor.posY) & intTable[0]) == intTable[0]) {
            actor.loadAnimation(Game.animationIds[animIndex], intTable[1]);
        } else {
            actor.loadAnimation(Game.animationIds[animIndex], intTable[2]);
        }
        // blocked and attacking are changed only when already set, so these branches reset active
        // states rather than start them.
        if (actor.blocked) {
            actor.blocked = intTable[1] != 0;
            actor.lastMoveTime = System.currentTimeMillis();
            Effect3.spawnEffectOn(intTable[3], actor, intTable[2]);
        }
        if (actor.attacking) {
            actor.attacking = intTable[1] != 0;
            actor.attackingAlt = intTable[2] != 0;
        }
        int count = packet.getDataInput().readByte();
        // A negative attacker count stops the update, leaving the targets as they were.
        if (count < 0) return;
        actor.pendingAttackers = new Actor3[count];
        for (int i = intTable[1]; i < actor.pendingAttackers.length; i++) {
            actor.pendingAttackers[i] = Actor3.findByNumber(packet.getDataInput().readUnsignedByte());
            // Only the first attacker sets facing: intTable[2] when the actor is at or left of it,
            // intTable[4] otherwise.
            if (i == 0) {
                if (actor.posX <= actor.pendingAttackers[i].posX) {
                    actor.direction = intTable[2];
                } else {
                    actor.direction = intTable[4];
                }
            }
        }
        // carried becomes the attacker at index intTable[1] when the array is long enough,
        // otherwise null.
        actor.carried = actor.pendingAttackers.length > intTable[1] ? actor.pendingAttackers[intTable[1]] : null;
        Actor[] pending = new Actor[intTable[5]];
        // The index reached before a failure is the number of entries kept
        int validCount = intTable[1];
        try {
            // Reads up to intTable[5] target uids and any exception ends the loop; an unknown uid
            // at index 0 throws at a.posX so nothing is kept, while a later unknown uid is stored
            // as null.
            for (validCount = intTable[1]; validCount < pending.length; validCount++) {
                int objId = packet.getDataInput().readInt();
                Actor a;
                if (objId == Actor.getInstance2().uid) {
                    a = Actor.getInstance2();
                } else {
                    a = Game.findActor(objId);
                }
                pending[validCount] = a;
                if (validCount == 0) {
                    if (actor.posX <= a.posX) {
                        actor.direction = intTable[2];
                    } else {
                        actor.direction = intTable[4];
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // With no targets read, pendingTargets and targetUnit keep their old values.
        if (validCount <= 0) return;
        actor.pendingTargets = new Actor[validCount];
        for (int i = intTable[1]; i < actor.pendingTargets.length; i++) {
            actor.pendingTargets[i] = pending[i];
        }
        actor.targetUnit = actor.pendingTargets[intTable[1]];
    }

    private static String decodeText(byte[] data) {
        int g = opaqueGuard;
        if (g != opaqueGuard) g = opaqueGuard;
        // Same layout as the other decoders: payload, then a two-byte big-endian checksum of a
        // base-31 hash; a mismatch gives an empty string.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int k1 = key[(i * 7 + 3) & 0xF];
            int k2 = key[i & 0xF];
            buf[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k1 & 0xFF)) - (k2 & 0xFF));
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (chk != expected) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
