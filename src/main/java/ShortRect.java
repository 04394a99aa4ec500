/**
 * Rectangle stored in shorts; note that the constructor takes width before height, unlike the
 * field order.
 */
public final class ShortRect {
    public short x;
    public short y;
    public short height;
    public short width;
    
    public ShortRect(final short x, final short y, final short width, final short height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
