// Redraws the inventory screen after an item change, when it is open.
public final class InventoryView {
	public static void refresh() {
		if (Game.inventoryOpen) {
			Game.getInstance().refreshInventory();
		}
	}
}
