/**
 * Holds two SyncVector references. The constructor keeps the passed ones and discards the vectors
 * it first allocates.
 */
public final class PairHolder {
   public SyncVector second;
   public SyncVector first;

   public PairHolder(SyncVector first, SyncVector second) {
      this.first = new SyncVector();
      this.second = new SyncVector();
      this.first = first;
      this.second = second;
   }
}
