/*
 * Builds a column of row composites inside one composite that fills its width. Each newLine starts
 * a RowLayout row, and add places a section's control into the current row. After when, the
 * enabled state of the whole composite follows the rule. The rule's state listener walks every
 * descendant control, and add runs it again so that newly created controls take the current state.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays sections out in rows; after when, they are enabled only while the rule is available.
 */
public final class LayoutBuilder {
    private final Composite composite;
    private Composite row;
    /**
     * Only the latest rule's updater is kept here; rules passed to earlier when calls stay
     * registered and keep calling theirs.
     */
    private Runnable state;

    LayoutBuilder(@NotNull Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        newLine();
    }

    @NotNull
    Composite getComposite() {
        return composite;
    }

    public void when(@NotNull ItemRule rule) {
        state = () -> setEnabled(composite, rule.isEnabled());
        rule.addStateListener(state);
        state.run();
    }

    public void add(@NotNull Section section) {
        section.createControl(row);
        if (state != null) {
            state.run();
        }
    }

    public void newLine() {
        row = new Composite(composite, SWT.NONE);
        row.setLayout(new RowLayout());
    }

    private static void setEnabled(Control control, boolean enabled) {
        // Disposed controls are skipped, since the rule keeps calling this listener and SWT raises
        // an error on a disposed widget.
        if (control.isDisposed()) {
            return;
        }
        control.setEnabled(enabled);
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                setEnabled(child, enabled);
            }
        }
    }
}
