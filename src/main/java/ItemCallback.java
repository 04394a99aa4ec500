/**
 * Callback that receives an int code and an object when an item changes.
 */
public interface ItemCallback {
   void onItemChanged(int code, Object data);
}
