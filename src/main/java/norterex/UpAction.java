/*
 * A toolbar action that moves the single selected item one place up in the toolbar source's
 * TrackedList, selects it again and gives the focus back to the list.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Moves the single selected item one up.
 */
final class UpAction extends ToolbarAction {
    private final Control list;

    UpAction(@NotNull SelectionContext selection, @NotNull ControlGroup toolbar, @NotNull Control list) {
        super(selection, toolbar);
        this.list = list;
        setName(Resources.text("Up"));
        setKeyStroke(ActionToolbar.moveUpKey);
        init();
    }

    @Override
    protected boolean isAvailable(@NotNull SelectionContext selection) {
        // An index of 0 makes the action unavailable, as the first item cannot move up.
        return super.isAvailable(selection) && selection.getSingleIndex() > 0;
    }

    @Override
    protected void apply(@NotNull Object scope) {
        move(getToolbar(), ((SelectionContext) scope).getSingleIndex(), -1);
        list.setFocus();
    }

    /**
     * Moves the item at the index by the offset and keeps it selected.
     */
    static void move(ControlGroup toolbar, int index, int offset) {
        TrackedList items = toolbar.getSource().getList();
        Object item = items.get(index);
        // The remove and insert run inside one update so listeners are told once; with index 3 and
        // offset -1 the item leaves slot 3 and is inserted at 2.
        items.getNotifier().beginUpdate();
        try {
            items.remove(index);
            items.add(index + offset, item);
        }
        finally {
            items.getNotifier().endUpdate();
        }
        toolbar.getModel().select(item);
    }
}
