/**
 * Runs on its own thread to send a group of matching units from the shared pool on behalf of
 * owner. run collects pool items whose template tier equals numbers[1] and stops with a notice if
 * too few are found. Otherwise it takes numbers[2] of them, clears their pool slots, publishes
 * owner and units through Game and sends them with PacketSender. Any exception along the way shows
 * errorText instead.
 */
public final class SquadDispatcher implements Runnable {

    /**
     * The item the dispatch is sent for. Its kind is reset once the units have been sent.
     */
    private final Item2 owner;

    private static String errorText;
    private static String keyString;
    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
    }

    private static int opaqueZero;

    SquadDispatcher(Item2 item) {
        owner = item;
    }

    @Override
    public void run() {
        if (opaqueZero != opaqueZero) return;
        try {
            SyncVector candidates = new SyncVector();
            Item2[] pool = Actor.getInstance2().slots;
            // Null slots are skipped, and candidates keep their pool order.
            for (int i = numbers[0]; i < pool.length; i++) {
                if (pool[i] != null && pool[i].template.tier == numbers[1]) {
                    candidates.addElement(pool[i]);
                }
            }
            if (candidates.size() < numbers[2]) {
                GameScreen3.showNotice(StringConstants.notEnoughUnits);
                return;
            }
            // Sized numbers[3], so any entries beyond the numbers[2] filled below stay null.
            Item2[] units = new Item2[numbers[3]];
            for (int i = numbers[0]; i < numbers[2]; i++) {
                // Takes from the end of candidates, so units[0] is the matching item that comes
                // latest in the pool. Removing the last element also avoids shifting the vector.
                Item2 unit = (Item2) candidates.elementAt(candidates.size() - numbers[4]);
                units[i] = unit;
                // Each unit's count serves as its pool index. The slot is cleared before sending,
                // so these units stay out of the pool even if a send then throws.
                pool[unit.count] = null;
                candidates.removeElementAt(candidates.size() - numbers[4]);
            }
            Game.dispatchOwner = owner;
            Game.dispatchUnits = units;
            PacketSender.getInstance().sendUnitsC(owner, units);
            owner.kind = numbers[0];
            if (Actor.getInstance2().targetUnit != null) {
                PacketSender.getInstance().sendStringAndByte(Actor.getInstance2().targetUnit.label, numbers[0]);
            }
            // The thread ends only after this two-second pause, which comes after all sends.
            Thread.sleep(2000L);
        } catch (Exception e) {
            GameScreen3.showNotice(errorText);
        }
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero) return;

        errorText = decodeString(new byte[]{});
        keyString = decodeString(new byte[]{});
    }

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueZero != opaqueZero) return "";
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            decoded[idx] = (byte) (
                ((data[idx] & 0xFF) ^ (idx * 13 & 0xFF) ^ (key[(idx * 7 + 3) & 15] & 0xFF))
                - (key[idx & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int idx = 0; idx < len; idx++) {
            checksum = checksum * 31 + (decoded[idx] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the key string into one int.
    private static void initNumbers() {
        if (opaqueZero != opaqueZero) return;
        String s = keyString;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numbers[idx] = (s.charAt(idx * 4) << 24)
                    | (s.charAt(idx * 4 + 1) << 16)
                    | (s.charAt(idx * 4 + 2) << 8)
                    | s.charAt(idx * 4 + 3);
        }
    }
}
