/**
 * Stores one int per cell in a flat row-major array on a lazily created singleton, growing it on
 * demand. updateCell ignores negative coordinates; past the current size it allocates a larger
 * array and copies each old row to its new offset, because the row stride changes. For example,
 * updateCell(3, 0, v) on a 2x2 grid makes it 4 wide and moves row 1 from offset 2 to 4. getCell
 * returns 0 outside the grid.
 */
public final class GridMap {
    private static GridMap instance;

    private int columns, rows;
    private int[] cells = new int[0];

    public static GridMap getInstance() {
        if (instance == null) {
            instance = new GridMap();
        }
        return instance;
    }

    public void updateCell(int x, int y, int value) {
        if (x < 0 || y < 0) {
            return;
        }
        if (x >= columns || y >= rows) {
            int newColumns = Math.max(columns, x + 1);
            int newRows = Math.max(rows, y + 1);
            int[] grown = new int[newColumns * newRows];
            for (int row = 0; row < rows; row++) {
                System.arraycopy(cells, row * columns, grown, row * newColumns, columns);
            }
            cells = grown;
            columns = newColumns;
            rows = newRows;
        }
        cells[y * columns + x] = value;
    }

    public int getCell(int x, int y) {
        if (x < 0 || y < 0 || x >= columns || y >= rows) {
            return 0;
        }
        return cells[y * columns + x];
    }

    public void clear() {
        columns = rows = 0;
        cells = new int[0];
    }
}
