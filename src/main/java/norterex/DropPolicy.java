package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a table takes drops, and what a drop brings.
 */
public interface DropPolicy {
    boolean canDrop(Table table, int rowIndex);

    @NotNull
    RowSet createRowSet(List items, int initialRow);

    /**
     * Null to take every dropped item.
     */
    @Nullable
    ItemFilter getFilter();
}
