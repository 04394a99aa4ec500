/*
 * Base class for a screen that receives pointer and key events and paints itself; each subclass
 * implements all six callbacks.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen {
   protected abstract void pointerPressed(int x, int y);

   protected abstract void pointerReleased(int x, int y);

   protected abstract void pointerDragged(int x, int y);

   protected abstract void keyPressed(int keyCode);

   protected abstract void paint(Graphics g);

   protected abstract void keyReleased(int keyCode);
}
