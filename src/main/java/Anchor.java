/*
 * Combined MIDP anchor constants: centre, top-centre, and left with vertical centring.
 */
import javax.microedition.lcdui.Graphics;

final class Anchor {
    static final int CENTER = Graphics.HCENTER | Graphics.VCENTER;
    static final int TOP_CENTER = Graphics.TOP | Graphics.HCENTER;
    static final int LEFT_CENTER = Graphics.LEFT | Graphics.VCENTER;
}
