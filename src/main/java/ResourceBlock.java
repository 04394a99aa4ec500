/**
 * Holds a byte payload; the constructor builds two SyncVector objects without keeping either.
 */
public final class ResourceBlock {
	public byte[] data;

    public ResourceBlock() {
        new SyncVector();
        new SyncVector();
    }
}
