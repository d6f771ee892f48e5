package norterex;

/**
 * Which columns of a table a TableConfigurer sets up.
 */
public final class ColumnSpec {
    private final int columnCount;
    private final int startIndex;

    public ColumnSpec(int columnCount, int startIndex) {
        this.columnCount = columnCount;
        this.startIndex = startIndex;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getStartIndex() {
        return startIndex;
    }
}
