/**
 * A group of frame parts with a count, indexed by SpriteInstance.
 */
public final class FrameSet {
	public int count;
    public FramePart[] parts;
}
