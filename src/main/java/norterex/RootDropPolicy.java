package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * Drop policy accepting drops only at the first row.
 * It applies no item filter.
 */
class RootDropPolicy implements DropPolicy {
    RootDropPolicy(ItemGroups aHost) {
        host = aHost;
    }

    final ItemGroups host;

    @Override
    public boolean canDrop(Table aTable, int aRowIndex) {
        // Only row 0 accepts a drop. Any other index, negative or past the end, is refused.
        return aRowIndex == 0;
    }

    @NotNull
    @Override
    public RowSet createRowSet(List aItems, int aInitialRow) {
        // aInitialRow is ignored; the row set is built from the items alone.
        return RowSet.of(aItems);
    }

    @Override
    public ItemFilter getFilter() {
        return null;
    }
}//end RootDropPolicy
