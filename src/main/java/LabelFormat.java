/**
 * Template text and kind that LabelEntry uses to build its label.
 */
public final class LabelFormat {
    public String format;
    public int kind;
}
