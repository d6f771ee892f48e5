package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for operations processing a group of items sequentially.
 * If processing of an item throws, the remaining items are not processed.
 */
public abstract class BulkOperation extends Operation {
    protected abstract void processItem(@NotNull Object aItem)
                                        throws OperationException;

    /**
     * Constructor defining the operation identification and name.
     */
    protected BulkOperation(@NotNull String aName, String aMnemonic,
                            String aDescription, String aImagePath,
                            @NotNull OperationContext aContext) {
        super(aName, aMnemonic, aDescription, aImagePath, aContext);
    }

    public final void runOnItems(@NotNull Iterable aItems, Callback aOnDone) {
        excluded = null;
        items = aItems;
        run(aOnDone);
    }

    /**
     * The fields are set before runOn so that processOthers sees this call's items and exclusion.
     */
    public final void runOnItemsExcept(@NotNull Object aExcluded, @NotNull Iterable aItems, Runnable aOnDone) {
        excluded = aExcluded;
        items = aItems;
        runOn(aExcluded, aOnDone);
    }

    protected final void processOthers()
                            throws OperationException {
        // Process every item except the excluded one.
        for (Object item: items) {
            // The comparison is by identity, so an equal but distinct object is still processed.
            if (item == excluded)
                continue;
            // An exception from processItem ends the loop, and later items are skipped.
            processItem(item);
        }
    }

    private Iterable items;
    private Object excluded;
}//end BulkOperation
