/**
 * True when the code equals a non-negative entry of Settings2.itemSlots; a null table gives false.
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
