public final class Panels {
    public static void updateEquipment() {
        Game.getInstance().refreshPanel();
    }

    public static void updateItems() {
        InventoryView.refresh();
    }
}
