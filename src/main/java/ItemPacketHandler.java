import java.io.IOException;

/**
 * Handlers for item-related packets.
 */
final class ItemPacketHandler {

    static void decreaseItemCount(Packet packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        Item item;
        int index = (item = Player.current().items[packet.reader().readByte()]).index;
        Player.current().gold = packet.reader().readInt();
        int amount;
        try {
            amount = packet.reader().readShort();
        } catch (Exception e) {
            amount = numericConstants[1];
        }

        item.quantity -= amount;
        if (item.template.type == numericConstants[2]) {
            GameScreen.hpPotionCount -= amount;
        }

        if (item.template.type == numericConstants[3]) {
            GameScreen.mpPotionCount -= amount;
        }

        if (item.quantity <= 0) {
            Player.current().items[item.index] = null;
        }

        if (!ItemUseHandler.onQuantityChanged(index, item, amount, item.quantity)) {
            Screen screen = GameScreen.getInstance();
            GameScreen.getInstance().focusedItem = null;
            screen.selectedItem = null;
            GameScreen.getInstance().closeMenus();
            InventoryView.refresh();
        } else if (DebugLog.enabled) {
            DebugLog.log((new StringBuilder(logPrefix)).append(index).append(logSuffix).toString());
        }
    }

    static void addGroundItem(Packet packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        GroundItem groundItem = new GroundItem(packet.reader().readShort(), packet.reader().readShort(), packet.reader().readShort(), packet.reader().readShort());
        byte[] imageData;
        if ((imageData = PacketUtil.readBytes(packet)) != null && imageData.length > 0) {
            groundItem.icon = new ItemIcon();
            groundItem.icon.image = Picture.fromBytes(imageData);
        }

        GameScreen.groundItems.addElement(groundItem);
    }

    static void increaseItemCount(Packet packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        Item item = Player.current().items[packet.reader().readUnsignedByte()];
        int amount;
        try {
            amount = packet.reader().readShort();
        } catch (Exception e) {
            amount = numericConstants[1];
        }

        item.quantity += amount;
        if (item.template.type == numericConstants[2]) {
            GameScreen.hpPotionCount += amount;
        }

        if (item.template.type == numericConstants[3]) {
            GameScreen.mpPotionCount += amount;
        }

        if (item.template.kind == numericConstants[4]) {
            GameScreen.getInstance().keyCount += amount;
        }

        InventoryView.refresh();
        if (GameScreen.batchPickup) {
            if (GameScreen.getInstance().pickupSummary.equals("")) {
                GameScreen screen;
                (screen = GameScreen.getInstance()).pickupSummary = (new StringBuilder()).append(screen.pickupSummary).append(item.template.name).toString();
            } else {
                GameScreen screen;
                (screen = GameScreen.getInstance()).pickupSummary = (new StringBuilder()).append(screen.pickupSummary).append(", ").append(item.template.name).toString();
            }
        } else if (item.template.type != numericConstants[5]) {
            Notifier.show((new StringBuilder(Texts.received)).append(" ").append(item.template.name).toString());
        }
    }

    static void refreshSlot(Packet packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        byte slot = packet.reader().readByte();
        if (Player.current().items[slot].template.type == numericConstants[6]) {
            Effects.stopEffect();
        }

        Player.current().swapSlot(slot);
        Player.current().readState(packet);
        Player.current().statPoints = packet.reader().readShort();
        Player.current().skillPoints = packet.reader().readShort();
        GameScreen.getInstance().refreshEquipment();
        Panels.updateEquipment();
        Panels.updateStats();
    }

    static void setItemDurability(Packet packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        Player.current().items[packet.reader().readByte()].quantity = packet.reader().readShort();
    }

    static void removeItem(Packet packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        byte slot = packet.reader().readByte();
        Player player;
        if ((player = Player.current()).items[slot].template.type == numericConstants[2]) {
            GameScreen.hpPotionCount -= player.items[slot].quantity;
        }

        if (player.items[slot].template.type == numericConstants[3]) {
            GameScreen.mpPotionCount -= player.items[slot].quantity;
        }

        player.items[slot] = null;
        if (GameScreen.getInstance().hasOpenMenu()) {
            Screen screen = GameScreen.getInstance();
            GameScreen.getInstance().focusedItem = null;
            screen.selectedItem = null;
        } else {
            GameScreen.getInstance().refreshInventory();
        }
    }

    static void applyPlayerStats(Packet packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        Player.current().coins = packet.reader().readInt();
        Player.current().gold = packet.reader().readInt();
        Player.current().lockedCoins = packet.reader().readInt();
        InventoryView.refresh();
        Panels.updateMoney();
    }

    static void addItem(Packet packet) throws IOException {
        if (opaqueGuard != 0) {
        }
        byte slot = packet.reader().readByte();
        Player player;
        (player = Player.current()).items[slot] = new Item();
        player.items[slot].location = numericConstants[0];
        player.items[slot].index = slot;
        player.items[slot].template = ItemTemplates.get(packet.reader().readShort());
        player.items[slot].locked = packet.reader().readBoolean();
        if (player.items[slot].isUpgradable() || player.items[slot].isEnchantable()) {
            player.items[slot].level = packet.reader().readByte();
        }

        player.items[slot].bound = packet.reader().readBoolean();
        int quantity;
        try {
            quantity = packet.reader().readUnsignedShort();
        } catch (Exception e) {
            quantity = numericConstants[1];
        }

        player.items[slot].quantity = quantity;
        if (player.items[slot].template.type == numericConstants[2]) {
            GameScreen.hpPotionCount += player.items[slot].quantity;
        }

        if (player.items[slot].template.type == numericConstants[3]) {
            GameScreen.mpPotionCount += player.items[slot].quantity;
        }

        if (player.items[slot].template.kind == numericConstants[4]) {
            GameScreen.getInstance().keyCount += player.items[slot].quantity;
        }

        if (GameScreen.batchPickup) {
            if (GameScreen.getInstance().pickupSummary.equals("")) {
                GameScreen screen;
                (screen = GameScreen.getInstance()).pickupSummary = (new StringBuilder()).append(screen.pickupSummary).append(player.items[slot].template.name).toString();
            } else {
                GameScreen screen;
                (screen = GameScreen.getInstance()).pickupSummary = (new StringBuilder()).append(screen.pickupSummary).append(", ").append(player.items[slot].template.name).toString();
            }
        } else if (player.items[slot].template.type != numericConstants[5]) {
            Notifier.show((new StringBuilder(Texts.received)).append(" ").append(player.items[slot].template.name).toString());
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

        byte[] prefixBytes = new byte[]{};
        logPrefix = decodeString(prefixBytes);
        byte[] suffixBytes = new byte[]{};
        logSuffix = decodeString(suffixBytes);
        byte[] tableBytes = new byte[]{};
        constantTable = decodeString(tableBytes);
    }

    private static int[] numericConstants;
    private static String logPrefix;
    private static String logSuffix;
    private static String constantTable;
    // Always zero; the empty checks on it do nothing.
    private static int opaqueGuard;

    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != 0) {
        }

        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int n;
        for (n = 0; n < length; ++n) {
            decoded[n] = (byte) (((encoded[n] & 255 ^ n * 13 & 255 ^ key[n * 7 + 3 & 15] & 255) - (key[n & 15] & 255)) & 255);
        }

        n = 0;

        // The last two bytes hold a checksum of the decoded text.
        for (byte b : decoded) {
            n = (31 * n + (b & 255)) & '\uffff';
        }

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
        int count = table.length() / 4;
        numericConstants = new int[count];
        // Every four chars of the table pack one int, high byte first.
        for (int i = 0; i < count; ++i) {
            numericConstants[i] = (table.charAt(i * 4) << 24) | (table.charAt(i * 4 + 1) << 16) | (table.charAt(i * 4 + 2) << 8) | table.charAt(i * 4 + 3);
        }
    }

    static {
        initStrings();
        initNumericConstants();
    }
}
