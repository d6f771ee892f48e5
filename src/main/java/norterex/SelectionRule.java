package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A condition on a list's selection that parts of a panel follow; it runs nothing.
 */
public class SelectionRule extends ItemCommand {
    final ControlGroup controls;

    public SelectionRule(@NotNull SelectionContext model, @NotNull ControlGroup controls) {
        super(model);
        this.controls = controls;
        init();
    }

    @Override
    protected void apply(@NotNull Object scope) {
    }
}
