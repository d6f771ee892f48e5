package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Standard command for inserting a new item into the toolbar's list.
 */
final class AddAction extends ToolbarAction {
    /**
     * Creates command bound to the given selection context and toolbar.
     * @param aSource containing scope with latest user selection.
     * @param aToolbar target buttons panel where the created command can be attached.
     */
    public AddAction(@NotNull SelectionContext aSource, @NotNull ControlGroup aToolbar) {
        super(aSource, aToolbar);
        setName(Resources.text("Add"));
        // init() is called only after the name is set.
        init();
    }

    /**
     * Lets the list source create a new item, inserts it at the selected
     * index (or at the end) and selects it.
     */
    protected void insertItem(@NotNull SelectionContext aSelection) {
        ListSource items = getToolbar().getSource();
        // The index is computed before editing, so it reflects the selection at the time the
        // command runs.
        int insertAt = insertIndex(aSelection, items);
        items.edit(getToolbar(), null, (item) -> {
            // The item is inserted only if the source has not already added it, so it never
            // appears twice.
            if (items.getList().indexOf(item) < 0)
                items.getList().add(insertAt, item);
            getModel().select(item);  // Select the new item
        });
    }

    private int insertIndex(SelectionContext aSelection, ListSource aItems) {
        int insertAt = aSelection.getSingleIndex(); // Index insert at
        // Only the index of an existing row is kept. No single selection (-1) or an out-of-range
        // index appends at the end. For example, size 5 and index 7 give 5.
        if (!Ranges.isBetween(0, insertAt, aItems.getList().size() - 1))
            insertAt = aItems.getList().size();   // Out of selection range
        return insertAt;
    }

    @Override
    protected void apply(@NotNull Object aSelection) {
        insertItem((SelectionContext) aSelection);
    }
}//end AddAction
