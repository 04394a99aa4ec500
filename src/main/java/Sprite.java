/**
 * An element of SpriteList: updated each frame, drawn below (paintLow) and above (paintHigh) the actors.
 */
public abstract class Sprite {

	/** Set when the sprite has ended; SpriteList then removes it. */
	public boolean finished;

	/** Drawn with the extra layer offset. */
	public boolean layered;

	public abstract void update();

	public abstract void paintLow(ScaledGraphics g, int dx, int dy);

	public abstract void paintHigh(ScaledGraphics g, int dx, int dy);
}
