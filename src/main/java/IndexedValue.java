/**
 * Immutable pair of an index and an int value read from a packet; only the value has a getter.
 */
final class IndexedValue {
    private static int guardFlag;
    private final int value;
    private final int index;

    IndexedValue(int index, int value) {
        this.index = index;
        this.value = value;
    }

    int getValue() {
        if (guardFlag != guardFlag) {
            int flag = guardFlag;
        }
        return this.value;
    }
}
