/**
 * A plain record holding a stat's type byte, int value and level byte.
 */
public final class StatEntry {
   public byte type;
   public int value;
   public byte level;
}
