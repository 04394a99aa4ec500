/**
 * Holds an array of DrawContext tiles, a width and a label, with no behavior.
 */
public final class MapData {
    public DrawContext[] tiles;
    public int width;

    public String label;
}
