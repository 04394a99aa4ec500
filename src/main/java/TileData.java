/**
 * Bundles sprite bounds, tiles and flags with a creation time and an elapsed counter.
 */
public final class TileData {
    public Bounds[] sprites;
    public TileData2[] tiles;
    public short[] flags;
	
	public long startTime = System.currentTimeMillis();
	public long elapsed = 0;
}
