/*
 * Immutable pair of a column name and a sort direction, printed by toString as, for example, "Name
 * descending".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Structure holding settings for sorting the content of the table.
 */
public final class SortKey {
    public SortKey(@NotNull String aColumnName, boolean aDescending) {
        columnName = aColumnName;
        descending = aDescending;
    }

    @Override
    public String toString() {
        // The char ' ' becomes a space because the left operand is already a String.
        return columnName + ' ' + (descending ? "descending" : "ascending");
    }

    public String getColumnName() {
        return this.columnName;
    }

    public boolean isDescending() {
        return descending;
    }

    private final String columnName;
    private final boolean descending;
}//end SortKey
