/**
 * Offset and height of one frame part; SpriteInstance reads height.
 */
public final class FramePart {
    public int offsetX;
    public int offsetY;
    public int height;
}
