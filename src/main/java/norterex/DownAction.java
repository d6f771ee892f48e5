/*
 * Toolbar command that moves the one selected item of the toolbar's list source one place down,
 * then gives focus back to the list.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Moves the single selected item one down.
 */
final class DownAction extends ToolbarAction {
    private final Control list;

    DownAction(@NotNull SelectionContext selection, @NotNull ControlGroup toolbar, @NotNull Control list) {
        super(selection, toolbar);
        this.list = list;
        setName(Resources.text("Down"));
        setKeyStroke(ActionToolbar.moveDownKey);
        init();
    }

    @Override
    protected boolean isAvailable(@NotNull SelectionContext selection) {
        int index = selection.getSingleIndex();
        // The last index is excluded, so with 5 items only indexes 0 to 3 qualify; a negative
        // index disables the command as well.
        return super.isAvailable(selection) && index >= 0 && index < getToolbar().getSource().getList().size() - 1;
    }

    @Override
    protected void apply(@NotNull Object scope) {
        // Offset 1 is one place down; the move logic is shared with UpAction.
        UpAction.move(getToolbar(), ((SelectionContext) scope).getSingleIndex(), 1);
        // Focus returns to the list so its keys keep acting on the moved item.
        list.setFocus();
    }
}
