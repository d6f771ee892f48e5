package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A part of a panel whose sections configure lays out.
 */
public abstract class ComponentLayout {
    protected abstract void configure(@NotNull LayoutBuilder layout);

    @NotNull
    public Composite createControl(@NotNull Composite parent) {
        LayoutBuilder layout = new LayoutBuilder(parent);
        configure(layout);
        return layout.getComposite();
    }
}
