/*
 * Image holder stamped with its creation time in milliseconds; lastAccess starts at 0.
 */
import javax.microedition.lcdui.Image;

public final class TimedImage {

	public long created;

	public long lastAccess;

	public Image image = null;

	public TimedImage() {
		this.lastAccess = 0L;
		this.created = System.currentTimeMillis();
	}
}
