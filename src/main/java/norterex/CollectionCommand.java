package norterex;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for commands performing operations with selected items.
 * It is available as long as the context is enabled and items are selected.
 * When executed, it performs batch operation on the selection items.
 */
abstract class CollectionCommand extends ItemCommand {
    protected abstract void applyItems(Collection aItems);

    /**
     * init() is called only after the name and key stroke are set.
     */
    protected CollectionCommand(String aName, KeyStroke aKey, @NotNull SelectionContext aSelection) {
        super(aSelection);
        setName(aName);
        setKeyStroke(aKey);
        init();
    }

    @Override
    protected boolean isAvailable(@NotNull SelectionContext aSelection) {
        return super.isAvailable(aSelection)
              && aSelection.getCount() > 0;
    }

    protected void applySelection(@NotNull SelectionContext aSelection) {
        // The selection is copied into a new ArrayList, so applyItems gets a list that reload does
        // not refill.
        applyItems(new ArrayList(aSelection.getItems()));
    }

    @Override
    protected void apply(@NotNull Object aSelection) {
        applySelection((SelectionContext) aSelection);
    }

    @Override
    protected boolean isAvailable(@NotNull Object aScope) {
        return isAvailable((SelectionContext) aScope);
    }
}//end CollectionCommand
