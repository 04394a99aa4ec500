/**
 * Mutable record of drawing-related fields with no behavior; callers set and read each field
 * directly.
 */
public final class DrawContext {
    public int flags;
    public byte kind;
    public TimedDrawer[] entries;
    public String[] names;
    public int count;
    public String label;
    public int sortKey;
    public int autoSave;
    public byte skillId;
    public int sprite;
}
