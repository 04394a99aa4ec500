/**
 * Mutable record of an item, its amount, slot position and text.
 */
public final class ItemStack {
    public int slotX;
    public int slotY;
    public Item2 item;
    public int amount;
    public String text = "";
}
