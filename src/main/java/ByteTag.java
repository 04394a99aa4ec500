public final class ByteTag {
   public byte priority;
   public String label;

   public ByteTag(String label, byte priority) {
      this.label = label;
      this.priority = priority;
   }
}
