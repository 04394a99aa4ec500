public final class InventoryView {
    public static void refresh() {
        if (Game.inventoryOpen) {
            Game.getInstance().refreshInventory();
        }
    }
}
