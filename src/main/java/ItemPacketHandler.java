/*
 * Applies incoming item packets to the local player's inventory slots, money fields and potion and
 * key tallies, and adds ground items to the map's object list. Each handler reads its fields from
 * the packet's data input in a fixed order, so the reads must match the wire layout exactly. Item
 * tiers and subtypes are compared against numericConstants, which the static initializer builds
 * from a decoded string table before any handler can run. Batched pickups collect item names into
 * the screen's pickupSummary, and single pickups show a notice banner instead.
 */
import java.io.IOException;

/**
 * Handlers for item-related packets.
 */
final class ItemPacketHandler {

    /**
     * Wire order is a signed slot byte, a gold int, then an amount short. The slot byte indexes
     * slots directly, so a negative or out-of-range value throws, and an empty slot gives a
     * NullPointerException.
     */
    static void decreaseItemCount(PacketBuffer packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        Item2 item;
        // The item's own index is kept for the callback and log line below, because the item may
        // be removed from the array first.
        int index = (item = Actor.getInstance2().slots[packet.getDataInput().readByte()]).index;
        Actor.getInstance2().gold = packet.getDataInput().readInt();
        int amount;
        // If the amount cannot be read, such as when the packet ends early, numericConstants[1] is
        // used instead of propagating the failure.
        try {
            amount = packet.getDataInput().readShort();
        } catch (Exception e) {
            amount = numericConstants[1];
        }

        // Example: a stack of 5 minus 2 leaves 3, and a matching potion tally also drops by 2. The
        // amount is a signed short, so a negative value adds instead.
        item.amount -= amount;
        if (item.template.tier == numericConstants[2]) {
            GameScreen3.hpPotionCount -= amount;
        }

        if (item.template.tier == numericConstants[3]) {
            GameScreen3.mpPotionCount -= amount;
        }

        // The slot is cleared at zero or below, but the local reference stays valid for the
        // callback that follows.
        if (item.amount <= 0) {
            Actor.getInstance2().slots[item.index] = null;
        }

        // onQuantityChanged gets the old index, the item, the delta and the new amount. If it
        // returns false, focus and selection are cleared, menus are closed and the inventory is
        // redrawn; if true, only a debug line is written.
        if (!ItemUseHandler.onQuantityChanged(index, item, amount, item.amount)) {
            GameScreen3 screen = GameScreen3.getInstance();
            GameScreen3.getInstance().focusedItem = null;
            screen.selectedItem = null;
            GameScreen3.getInstance().closeMenus();
            InventoryView.refresh();
        } else if (SessionLogger.debugEnabled) {
            SessionLogger.logLine((new StringBuilder(logPrefix)).append(index).append(logSuffix).toString());
        }
    }

    static void addGroundItem(PacketBuffer packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        // Java evaluates constructor arguments left to right, so the four shorts are consumed in
        // packet order.
        MapObject groundItem = new MapObject(packet.getDataInput().readShort(), packet.getDataInput().readShort(), packet.getDataInput().readShort(), packet.getDataInput().readShort());
        byte[] imageData;
        // An image is attached only for non-null, non-empty data; otherwise the object keeps no
        // state.
        if ((imageData = GameUtils.readBytesFrom(packet)) != null && imageData.length > 0) {
            groundItem.state = new TimedImage();
            groundItem.state.image = ImageCodec.decodeImage(imageData);
        }

        Game.mapObjects.addElement(groundItem);
    }

    static void increaseItemCount(PacketBuffer packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        // This handler reads the slot as an unsigned byte (0 to 255), unlike decreaseItemCount,
        // which uses a signed byte.
        Item2 item = Actor.getInstance2().slots[packet.getDataInput().readUnsignedByte()];
        int amount;
        try {
            amount = packet.getDataInput().readShort();
        } catch (Exception e) {
            amount = numericConstants[1];
        }

        item.amount += amount;
        if (item.template.tier == numericConstants[2]) {
            GameScreen3.hpPotionCount += amount;
        }

        if (item.template.tier == numericConstants[3]) {
            GameScreen3.mpPotionCount += amount;
        }

        // Keys are tallied by subtype, while potions are tallied by tier.
        if (item.template.subtype == numericConstants[4]) {
            GameScreen3.getInstance().keyCount += amount;
        }

        InventoryView.refresh();
        // Names are joined with commas during a batch. Starting from "", adding "Sword" then
        // "Shield" gives "Sword, Shield".
        if (GameScreen3.batchPickup) {
            if (GameScreen3.getInstance().pickupSummary.equals("")) {
                GameScreen3 screen;
                (screen = GameScreen3.getInstance()).pickupSummary = (new StringBuilder()).append(screen.pickupSummary).append(item.template.displayName).toString();
            } else {
                GameScreen3 screen;
                (screen = GameScreen3.getInstance()).pickupSummary = (new StringBuilder()).append(screen.pickupSummary).append(", ").append(item.template.displayName).toString();
            }
        } else if (item.template.tier != numericConstants[5]) {
            NoticeBanner.show((new StringBuilder(StringConstants.received)).append(" ").append(item.template.displayName).toString());
        }
    }

    static void refreshSlot(PacketBuffer packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        byte slot = packet.getDataInput().readByte();
        // The effect stops before swapSlot, while the slot still holds the old item. The slot must
        // be occupied.
        if (Actor.getInstance2().slots[slot].template.tier == numericConstants[6]) {
            Effects.stopEffect();
        }

        Actor.getInstance2().swapSlot(slot);
        // readState consumes further packet bytes, so the two point shorts are read only after
        // everything it reads.
        Actor.getInstance2().readState(packet);
        Actor.getInstance2().statPoints = packet.getDataInput().readShort();
        Actor.getInstance2().skillPoints = packet.getDataInput().readShort();
        GameScreen3.getInstance().refreshEquipment();
        Panels.updateEquipment();
    }

    static void setItemDurability(PacketBuffer packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        // Java evaluates the array index before the right-hand side, so the slot byte is read
        // before the amount short. The amount is stored without any tally update or redraw.
        Actor.getInstance2().slots[packet.getDataInput().readByte()].amount = packet.getDataInput().readShort();
    }

    static void removeItem(PacketBuffer packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        byte slot = packet.getDataInput().readByte();
        Actor player;
        // The whole stack amount is subtracted from the potion tallies before the slot is cleared.
        if ((player = Actor.getInstance2()).slots[slot].template.tier == numericConstants[2]) {
            GameScreen3.hpPotionCount -= player.slots[slot].amount;
        }

        if (player.slots[slot].template.tier == numericConstants[3]) {
            GameScreen3.mpPotionCount -= player.slots[slot].amount;
        }

        player.slots[slot] = null;
        // With a menu open, only focus and selection are dropped; otherwise the inventory is
        // refreshed.
        if (GameScreen3.getInstance().hasOpenMenu()) {
            GameScreen3 screen = GameScreen3.getInstance();
            GameScreen3.getInstance().focusedItem = null;
            screen.selectedItem = null;
        } else {
            GameScreen3.getInstance().refreshInventory();
        }
    }

    static void applyPlayerStats(PacketBuffer packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        // Three ints follow in this fixed order: coins, gold, lockedCoins.
        Actor.getInstance2().coins = packet.getDataInput().readInt();
        Actor.getInstance2().gold = packet.getDataInput().readInt();
        Actor.getInstance2().lockedCoins = packet.getDataInput().readInt();
        InventoryView.refresh();
        Panels.updateEquipment();
    }

    static void addItem(PacketBuffer packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        byte slot = packet.getDataInput().readByte();
        Actor player;
        (player = Actor.getInstance2()).slots[slot] = new Item2();
        player.slots[slot].location = numericConstants[0];
        player.slots[slot].index = slot;
        // index, id and count are all set to the slot number.
        player.slots[slot].count = player.slots[slot].id = slot;
        player.slots[slot].template = ItemRegistry.getTemplate(packet.getDataInput().readShort());
        player.slots[slot].locked = packet.getDataInput().readBoolean();
        // The template must be set before this check. The level byte is present on the wire only
        // for upgradable or enchantable items.
        if (player.slots[slot].isUpgradable() || player.slots[slot].isEnchantable()) {
            player.slots[slot].level = packet.getDataInput().readByte();
        }

        player.slots[slot].bound = packet.getDataInput().readBoolean();
        int quantity;
        try {
            // The quantity is unsigned (0 to 65535) and falls back to numericConstants[1] if the
            // read fails.
            quantity = packet.getDataInput().readUnsignedShort();
        } catch (Exception e) {
            quantity = numericConstants[1];
        }

        player.slots[slot].amount = quantity;
        if (player.slots[slot].template.tier == numericConstants[2]) {
            GameScreen3.hpPotionCount += player.slots[slot].amount;
        }

        if (player.slots[slot].template.tier == numericConstants[3]) {
            GameScreen3.mpPotionCount += player.slots[slot].amount;
        }

        if (player.slots[slot].template.subtype == numericConstants[4]) {
            GameScreen3.getInstance().keyCount += player.slots[slot].amount;
        }

        // Batched pickups skip the sound and the panel update; both other branches play the sound
        // and refresh the panel.
        if (GameScreen3.batchPickup) {
            if (GameScreen3.getInstance().pickupSummary.equals("")) {
                GameScreen3 screen;
                (screen = GameScreen3.getInstance()).pickupSummary = (new StringBuilder()).append(screen.pickupSummary).append(player.slots[slot].template.displayName).toString();
            } else {
                GameScreen3 screen;
                (screen = GameScreen3.getInstance()).pickupSummary = (new StringBuilder()).append(screen.pickupSummary).append(", ").append(player.slots[slot].template.displayName).toString();
            }
        } else if (player.slots[slot].template.tier != numericConstants[5]) {
            NoticeBanner.show((new StringBuilder(StringConstants.received)).append(" ").append(player.slots[slot].template.displayName).toString());
            Sound.playItemSound();
            Panels.updateItems();
        } else {
            Sound.playItemSound();
            Panels.updateItems();
        }
    }

    // --- string decoding ---

    private static void initStrings() {
        if (opaqueGuard != 0) {
        }

        // constantTable must be assigned here because initNumericConstants reads it next.
        byte[] prefixBytes = new byte[]{};
        logPrefix = decodeString(prefixBytes);
        byte[] suffixBytes = new byte[]{};
        logSuffix = decodeString(suffixBytes);
        byte[] tableBytes = new byte[]{};
        constantTable = decodeString(tableBytes);
    }

    /**
     * Filled by initNumericConstants; the handlers read entries 0 through 6.
     */
    private static int[] numericConstants;
    /**
     * The debug line is logPrefix, then the slot index, then logSuffix.
     */
    private static String logPrefix;
    private static String logSuffix;
    private static String constantTable;
    // Always zero; the empty checks on it do nothing.
    private static int opaqueGuard;

    /**
     * Every byte except the last two is decoded from its position and two key bytes; those last
     * two bytes are the stored checksum.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != 0) {
        }

        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int n;
        for (n = 0; n < length; ++n) {
            // Output byte n is the input byte XOR (n*13 mod 256) XOR key[(n*7+3)&15], minus
            // key[n&15], mod 256. Masking with 15 keeps key indices in 0 to 15.
            decoded[n] = (byte) (((encoded[n] & 255 ^ n * 13 & 255 ^ key[n * 7 + 3 & 15] & 255) - (key[n & 15] & 255)) & 255);
        }

        n = 0;

        // The last two bytes hold a checksum of the decoded text.
        for (byte b : decoded) {
            // The hash is h = 31*h + byte, mod 65536. For the decoded bytes {1, 2}: 0 becomes 1,
            // then 31*1 + 2 = 33.
            n = (31 * n + (b & 255)) & '\uffff';
        }

        // The check compares against the trailing pair read big-endian, so a hash of 33 matches
        // the bytes 0x00, 0x21. A mismatch or a UTF-8 failure returns "".
        if (n != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initNumericConstants() {
        if (opaqueGuard != 0) {
        }
        String table = constantTable;
        // Integer division ignores any leftover chars past the last full group of four.
        int count = table.length() / 4;
        numericConstants = new int[count];
        // Every four chars of the table pack one int, high byte first.
        for (int i = 0; i < count; ++i) {
            // The chars are shifted but not masked, so each must be at most 255 to avoid
            // overlapping bits. Example: chars 0, 0, 1, 2 give 258.
            numericConstants[i] = (table.charAt(i * 4) << 24) | (table.charAt(i * 4 + 1) << 16) | (table.charAt(i * 4 + 2) << 8) | table.charAt(i * 4 + 3);
        }
    }

    static {
        // This runs at class initialization, before any handler. The string table must exist
        // before the numbers are unpacked from it.
        initStrings();
        initNumericConstants();
    }
}
