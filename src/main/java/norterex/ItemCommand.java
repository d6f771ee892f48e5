package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Helper base class implementing menu/toolbar command closed around a selection context.
 * The command is available while its context is enabled.
 */
public abstract class ItemCommand extends ItemRule {
    /**
     * Constructor attaching the rule to the given context.
     */
    protected ItemCommand(@NotNull SelectionContext aModel) {
        super(aModel);
    }

    /**
     * Subclasses add conditions by calling this first and returning false when it does.
     */
    protected boolean isAvailable(@NotNull SelectionContext aModel) {
        return aModel.isEnabled();
    }

    @Override
    protected boolean isAvailable(@NotNull final Object aScope) {
        return isAvailable((SelectionContext) aScope);
    }
}//end ItemCommand
