public final class ItemSelection {
    public static Item2 selectedItem;
    public static Item2 lastSelectedItem;
}
