package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Standard command for inserting a copy of the selected item at its position.
 */
final class CopyAction extends ToolbarAction {
    /**
     * Creates command bound to the given selection context and toolbar.
     * @param aSource containing scope with latest user selection.
     * @param aToolbar target buttons panel where the created command can be attached.
     */
    public CopyAction(@NotNull SelectionContext aSource, @NotNull ControlGroup aToolbar) {
        super(aSource, aToolbar);
        setName(Resources.text("Copy"));
        init();
    }

    @Override
    protected boolean isAvailable(@NotNull SelectionContext aSelection) {
        if (!super.isAvailable(aSelection))
            return false;

        // A single item must be selected to be copied
        return aSelection.getSingleItem() != null;
    }

    /**
     * Lets the list source create a copy of the selected item,
     * inserts it at the position of the selected item and selects it.
     */
    protected void insertItem(@NotNull SelectionContext aSelection) {
        // isAvailable requires a single selected item, so null is not expected here.
        Object item = Assert.notNull(aSelection.getSingleItem());
        ListSource list = getToolbar().getSource();
        TrackedList items = list.getList();
        // The copy takes the original's index, which pushes the original down by one.
        int insertAt = items.indexOf(item); // At the position of the copied item
        list.edit(getToolbar(), item, (copy) -> {
            // The copy is inserted only if the source has not already added it, so it is never in
            // the list twice.
            if (items.indexOf(copy) < 0)
                items.add(insertAt, copy);
            // The selection moves from the original to the copy.
            getModel().select(copy);  // Select the copy
        });
    }

    @Override
    protected void apply(@NotNull Object aSelection) {
        insertItem((SelectionContext) aSelection);
    }

    @Override
    protected boolean isAvailable(@NotNull Object aScope) {
        return isAvailable((SelectionContext) aScope);
    }
}//end CopyAction
