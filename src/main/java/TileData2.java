/**
 * Holds tile ids and flags, sprite ids and flags, and palette bytes.
 */
public final class TileData2 {
   public byte[] tileIds;
   public short[] tileFlags;
   public byte[] spriteIds;
   public short[] spriteFlags;
   public byte[] paletteData;
}
