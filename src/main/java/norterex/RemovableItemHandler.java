/*
 * Moves items from the host's included list to its excluded list: canMove accepts a batch only
 * when every item is non-null, present in the included list and absent from the excluded list, and
 * move removes the items from the included list, then passes them to the host's putOnExcluded.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Handler moving items from the included list to the excluded list.
 */
class RemovableItemHandler implements MoveHandler {
    RemovableItemHandler(ItemGroups aHost) {
        host = aHost;
    }

    final ItemGroups host;

    @Override
    public boolean canMove(@NotNull List aItems) {
        Assert.check(aItems.size() > 0);
        List excluded = host.excluded.getList();
        List included = host.items.getList();
        for (Object item : aItems) {
            if (item == null)
                return false;
            // An item found in both lists is rejected even though it is included.
            if (excluded.contains(item))
                return false;
            if (!included.contains(item))
                return false;
        }
        return true;
    }

    @Override
    public void move(@NotNull List aItems) {
        Assert.check(aItems.size() > 0 && !aItems.contains(null));
        List included = host.items.getList();
        // On a mismatch the problem is logged and the call returns with both lists untouched.
        if (!included.containsAll(aItems)) {
            ItemGroups.log.error("Can't drop");
            ItemGroups.log.error(included);
            ItemGroups.log.error(aItems);
            return;
        }
        included.removeAll(aItems);

        host.putOnExcluded(ItemGroups.copyOf(aItems));
    }
}//end RemovableItemHandler
