/**
 * Holds two Rect arrays and an integer count; no behaviour.
 */
public final class RectSet {
    public Rect[] bounds;
    public Rect[] rects;
    public int rectCount;
}
