/**
 * Holds an owner, two column offsets and a separator that defaults to "-", set together through a
 * chainable configure call and read back through getOwner.
 */
final class LabelSpec {

    private Actor3 owner;
    private int startOffset;
    private int endOffset;
    private String separator = "-";

    private static int opaqueGuard;

    /**
     * Replaces all four fields at once, so a separator passed here, even null, overrides the
     * default, and returns this for chaining.
     */
    LabelSpec configure(final Actor3 owner, int colA, int colB, String sep) {
        if(opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }

        this.owner = owner;
        this.startOffset = colA;
        this.endOffset  = colB;
        this.separator = sep;
        return this;
    }

    Actor3 getOwner() {
        if(opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }

        return owner;
    }

}
