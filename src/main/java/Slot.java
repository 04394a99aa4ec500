/**
 * A plain data holder for a slot's short size and its byte index and weight.
 */
public final class Slot {
    public short size;
    public byte index;
    public byte weight;
}
