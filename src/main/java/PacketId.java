/**
 * Holds an immutable packet id value set once in the constructor.
 */
final class PacketId {
   private final int idValue;

   int getIdValue() {
      return this.idValue;
   }

   PacketId(int idValue) {
      this.idValue = idValue;
   }
}
