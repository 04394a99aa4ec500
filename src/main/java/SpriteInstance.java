/**
 * Links a frame set to a shape and a target actor; currentHeight returns the height of the part at
 * index, which must be inside frames.parts.
 */
public final class SpriteInstance {
    public FrameSet frames;
    public int index;
    public Actor shape;
    public boolean visible;
    public Actor3 target;

    private static int guard;

    public final int currentHeight() {
        if (guard != guard) {
            int value = guard;
        }
        return frames.parts[index].height;
    }
}
