package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Helper base class providing action performed on concrete toolbar.
 */
abstract class ToolbarAction extends ItemCommand {
    /**
     * Creates command bound to the given selection context and toolbar.
     * @param aRules containing scope with latest user selection.
     * @param aToolbar target buttons panel where the created command can be attached.
     */
    protected ToolbarAction(@NotNull SelectionContext aRules, @NotNull ControlGroup aToolbar) {
        super(aRules);
        // The toolbar is fixed for the action's lifetime.
        toolbar = aToolbar;
    }

    /**
     * @return toolbar object containing the action.
     */
    @NotNull
    protected final ControlGroup getToolbar() {
        return toolbar;
    }

    @NotNull
    protected final ItemModel getModel() {
        // The model is read from the toolbar on each call and is not stored in the action.
        return toolbar.getModel();
    }

    private final ControlGroup toolbar;
}//end ToolbarAction
