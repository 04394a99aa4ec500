public final class Panels {
    public static void updateEquipment() {
        Game.getInstance().refreshPanel();
    }

    public static void updateStats() {
        Game.getInstance().refreshPanel();
    }

    public static void updateMoney() {
        Game.getInstance().refreshPanel();
    }

    public static void updateItems() {
        InventoryView.refresh();
    }
}
