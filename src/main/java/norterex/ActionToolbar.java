package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Standard Up/Down actions toolbar for editing lists.
 * It is linked to the same source as the connected view.
 */
public final class ActionToolbar extends ControlGroup {
    /** Key to move the list item down. */
    public static final KeyStroke moveDownKey = KeyStroke.of(SWT.ALT, SWT.ARROW_DOWN);
    /** Key to move the list item up. */
    public static final KeyStroke moveUpKey = KeyStroke.of(SWT.ALT, SWT.ARROW_UP);

    /**
     * Build toolbar tied to given table view host.
     */
    public ActionToolbar(@NotNull ViewHost aHost, @NotNull ActionSource aSource) {
        super(aHost, aSource);
        // Up and down actions share the toolbar selection and act on the model's control.
        Control list = aHost.getModel().getControl();
        SelectionContext sel = getSelection();
        upAction = new UpAction(sel, this, list);
        downAction = new DownAction(sel, this, list);
        // Registration happens only after both actions exist.
        Toolbars.register(aHost);
    }

    @Override
    public Control createControl(List aChildActions, @NotNull Composite aParent) {
        // Up and down always come first, followed by the caller's actions. The capacity leaves
        // room for the two extra entries.
        List actions = new ArrayList(aChildActions.size() + 2);
        actions.add(upAction);
        actions.add(downAction);
        actions.addAll(aChildActions);
        return super.createControl(actions, aParent);
    }

    // Standard up/down actions of this toolbar.
    private final ToolbarAction upAction;
    private final ToolbarAction downAction;
}//end ActionToolbar
