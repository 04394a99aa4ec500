// The item the hotbar preset selected last (SettingsForm8.applyToGame).
public final class ItemSelection {
	public static Item2 selectedItem;
	public static Item2 lastSelectedItem;
}
