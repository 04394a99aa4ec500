final class CellRow {
    private static int opaqueFlag;
    private final short kind;
    private final int index;
    private final SyncVector cells;

    CellRow(short kind, int index, SyncVector cells) {
        this.kind = kind;
        this.index = index;
        this.cells = cells;
    }
    Margins getCell(int j) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return (Margins) this.cells.elementAt(j);
    }
    int size() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return this.cells.size();
    }
}
