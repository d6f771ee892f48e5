/*
 * Creates push buttons in one composite laid out as a row; each button shows its model's text,
 * carries its ButtonType as widget data and runs the model when selected.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The row of a dialog's buttons.
 */
public final class ButtonBar {
    private final Composite composite;

    ButtonBar(@NotNull Composite parent) {
        // Every button of the bar is a child of this composite and so shares its row layout.
        composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new RowLayout());
    }

    @NotNull
    public Button createButton(@NotNull DialogButton model, @NotNull ButtonType type) {
        Button button = new Button(composite, SWT.PUSH);
        button.setText(model.getText());
        button.setData(type);
        button.addListener(SWT.Selection, event -> model.run());
        return button;
    }
}
