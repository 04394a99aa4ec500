/**
 * Holds a block's type, its compressed flag and its length, all fixed at construction; of the
 * three, only the length has a reader, getLength.
 */
final class Header {

    private final int type;
    private static int guard;
    private final boolean compressed;
    private final int length;

    Header(int type, boolean compressed, int length) {

        this.type = type;
        this.compressed = compressed;
        this.length = length;
    }

    int getLength() {
        if (guard != guard) {
            int value = guard;
        }
        return length;
    }
}
