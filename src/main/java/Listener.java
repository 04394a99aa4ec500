/**
 * Event listener registered with EventDispatcher.setListener.
 */
public interface Listener {
}
