package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Standard command removing selected toolbar items.
 */
public class RemoveAction extends ToolbarAction {
    /**
     * Default constructor defines the action on specific toolbar.
     */
    public RemoveAction(@NotNull SelectionContext aSelection, @NotNull ControlGroup aToolbar) {
        super(aSelection, aToolbar);
        setName(Resources.removeText());
        // Delete key with no modifiers.
        setKeyStroke(KeyStroke.of(0, SWT.DEL));
        init();
    }

    @Override
    protected boolean isAvailable(@NotNull SelectionContext aSelection) {
        if (!super.isAvailable(aSelection))
            return false;

        // Action is enabled only if at least one item is selected in the associated list
        return aSelection.getSelectedItems().size() > 0;
    }

    /**
     * Default handler removes all selected items from the toolbar's list
     * and keeps the selection index within the remaining items.
     */
    protected void removeItems(@NotNull SelectionContext aScope) {
        TrackedList items = getToolbar().getSource().getList();
        // The index is read before removal so that the selection stays near where it was.
        int index = getModel().getSelectionIndex();
        items.removeAll(aScope.getSelectedItems());
        // The index is clamped to the last remaining row. For example, index 4 in a list shrunk to
        // 3 items becomes 2. An emptied list yields -1.
        index = Math.min(index, items.size() - 1) ;
        getModel().selectIndex(index);
    }

    @Override
    protected void apply(@NotNull Object aSelection) {
        removeItems((SelectionContext) aSelection);
    }

    @Override
    protected boolean isAvailable(@NotNull Object aScope) {
        return isAvailable((SelectionContext) aScope);
    }
}//end RemoveAction
