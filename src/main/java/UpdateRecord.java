/**
 * Value object holding a byte type and three ints, all fixed by the constructor and read only
 * through getters; the constructor checks nothing, so any combination is accepted.
 */
final class UpdateRecord {
    private final byte type;
    private final int valueA;
    private final int valueB;
    private final int valueC;

    UpdateRecord(byte type, int valueA, int valueB, int valueC) {
        this.type = type;
        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
    }

    final byte getType() {
        return this.type;
    }

    final int getValueA() {
        return this.valueA;
    }

    final int getValueB() {
        return this.valueB;
    }

    final int getValueC() {
        return this.valueC;
    }
}
