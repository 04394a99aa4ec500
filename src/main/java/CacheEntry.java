import javax.microedition.lcdui.Image;

public final class CacheEntry {
   public Image image;
   public long lastAttempt;
}
