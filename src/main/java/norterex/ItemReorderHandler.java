package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Handler reordering items inside the included list
 * and moving items from the excluded list to a given index in the included list.
 * Individually selected items are passed in the aItems list.
 * Moving a range of items is not supported.
 */
class ItemReorderHandler implements ReorderHandler {
    ItemReorderHandler(ItemGroups aHost) {
        host = aHost;
    }

    final ItemGroups host;

    @Override
    public boolean canReorder(@NotNull List aItems, int aInsertAt) {
        Assert.check(aItems.size() > 0);
        List list = host.items.getList();
        List excluded = host.excluded.getList();
        // aInsertAt may equal the list size, which means append at the end.
        if (!Ranges.isBetween(0, aInsertAt, list.size()))
            return false; // Invalid index is never accepted.
        for (Object item : aItems) {
            if (item == null)
                return false;
            int index = list.indexOf(item);
            if (index >= 0) {
                // Inserting at index or index + 1 leaves the item where it is. For example, an
                // item at 3 dropped at 3 or 4 is refused.
                if (Ranges.isBetween(index, aInsertAt, index + 1))
                    return false;   // Dropping on itself is ignored
                continue;   // Dropping on other included row is accepted
            }
            // An item that is not included must come from the excluded list; anything else is
            // refused.
            if (excluded.indexOf(item) < 0)
                return false;
        }
        return true;
    }

    @Override
    public void reorder(@NotNull List aItems, int aInsertAt) {
        Assert.check(aItems.size() > 0 && !aItems.contains(null));
        TrackedList list = host.items.getList();
        if (list.containsAll(aItems)) {
            // Dragging items ordered within the Included list.
            Assert.check(Ranges.isBetween(0, aInsertAt, list.size()));
            // The row at aInsertAt is kept as an anchor because removing the dragged items shifts
            // indices. Null means append.
            Object target = aInsertAt < list.size() ? list.get(aInsertAt) : null;
            Assert.check(!aItems.contains(target));
            list.getNotifier().beginUpdate();    // Group the removal and re-insertion
            try {
                list.removeAll(aItems);
                // Example: with A B C D, moving A to 3 anchors D. After removal D is at 2, so A
                // goes in at 2, giving B C A D.
                int index = target != null ? list.indexOf(target) : list.size();
                Assert.check(index >= 0);
                list.addAll(index, ItemGroups.copyOf(aItems));
            } finally {
                list.getNotifier().endUpdate();
            }
            // The listener is told after endUpdate, so it sees the final order.
            host.listener.itemsMoved(aItems);
        } else {
            // Dragging items from Excluded on index in the included list.
            TrackedList excluded = host.excluded.getList();
            Assert.check(excluded.containsAll(aItems));
            // The items returned by prepareIncluded, not aItems, are the ones removed from
            // excluded, inserted and reported.
            Collection newItems = host.prepareIncluded(ItemGroups.copyOf(aItems));
            excluded.removeAll(newItems);
            // aInsertAt is used unchanged because the included list is not modified before this
            // insert.
            list.addAll(aInsertAt, newItems);
            host.listener.itemsMoved(newItems);
        }
    }

    @Override
    public boolean canMoveRange(@NotNull List aItems, int aFirst, int aLast) {
        return false;   // Moving a range of items is not supported.
    }

    @Override
    public void moveRange(@NotNull List aItems, int aFirst, int aLast) {
        // Moving a range of items is not supported.
    }
}//end ItemReorderHandler
