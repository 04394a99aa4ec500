/**
 * Mutable rectangle record: left, top, width, height and further integer fields, with no
 * behaviour.
 */
public final class Rect {
    public int left;
    public int top;
    public int width;
    public int height;

    public int bottomGap;
    public int index;
    public int bottomPad;
    public int kind;
    public int innerBottom;
    public int offset;
    public int radius;
    public int count;
    public int flags;
}
