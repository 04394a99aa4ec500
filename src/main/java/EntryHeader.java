/**
 * Immutable holder of one entry's type byte and data length, created by EntryReader.readEntry and
 * read back through its two getters.
 */
final class EntryHeader {
    private final byte byteValue;
    private final int shortValue;

    EntryHeader(byte typeCode, int dataLength) {
        this.byteValue = typeCode;
        this.shortValue = dataLength;
    }

    int getShortValue() {
        return this.shortValue;
    } // EntryHeader.getShortValue

    byte getByteValue() {
        return this.byteValue;
    } // end getByteValue
}
