/**
 * Base for drawable objects: update advances state, and paintLow and paintHigh each draw one of
 * two layers at a dx, dy offset.
 */
public abstract class Sprite {
    public boolean finished;

    public boolean layered;

    public abstract void update();

    public abstract void paintLow(ScaledGraphics g, int dx, int dy);

    public abstract void paintHigh(ScaledGraphics g, int dx, int dy);
}
