/**
 * Record of one map marker: its kind, index, layer, label, tooltip text and origin coordinates.
 * The constructor sets every field, and all fields stay public and mutable.
 */
public final class MapMarker {
    public int index;
    public int originX;
    public String label;
    public int kind;
    public int originY;
    public int layer;
    public String tooltip;

    public MapMarker(final byte kind, final int index, final int layer, final String label, final String tooltip, final int originX, final int originY) {
        this.index = index;
        this.layer = layer;
        this.kind = kind;
        this.label = label;
        this.tooltip = tooltip;
        this.originX = originX;
        this.originY = originY;
    }

}
