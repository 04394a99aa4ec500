/**
 * Item codes the automation knows how to use (the item ids saved in Settings2.itemSlots).
 */
final class CodeStatus {
	static boolean isKnownCode(int code) {
		short[] ids = Settings2.itemSlots;
		for (int i = 0; ids != null && i < ids.length; i++)
			if (ids[i] >= 0 && ids[i] == code)
				return true;
		return false;
	}
}
