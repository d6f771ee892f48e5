/*
 * Builds a row of SWT push buttons, one per rule, for a model and its list source, and keeps each
 * button's enabled state in step with its rule. The selection context comes from the host's view
 * or from the model itself, depending on which public constructor is used, and both feed the
 * private one. createControl wires each click to the rule, listens for the rule's state changes,
 * and passes each rule to Toolbars together with the model.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A row of buttons for the commands on a list model's selection.
 */
public class ControlGroup {
    private final ItemModel model;
    private final ListSource source;
    private final SelectionContext selection;

    public ControlGroup(@NotNull ViewHost host, @NotNull ListSource source) {
        this(host.getModel(), source, SelectionContext.forView(host));
    }

    public ControlGroup(@NotNull ItemModel model, @NotNull ListSource source) {
        this(model, source, SelectionContext.forModel(model));
    }

    private ControlGroup(ItemModel model, ListSource source, SelectionContext selection) {
        this.model = model;
        this.source = source;
        this.selection = selection;
    }

    @NotNull
    public ItemModel getModel() {
        return model;
    }

    @NotNull
    public ListSource getSource() {
        return source;
    }

    @NotNull
    public SelectionContext getSelection() {
        return selection;
    }

    /**
     * A button per command, enabled while the command is available; the commands' keys work in
     * the model's table.
     */
    public Control createControl(List aActions, @NotNull Composite aParent) {
        Composite buttons = new Composite(aParent, SWT.NONE);
        buttons.setLayout(new RowLayout());
        for (Object action : aActions) {
            // Every element of the list must be an ItemRule; any other type fails here with a
            // ClassCastException.
            ItemRule rule = (ItemRule) action;
            Button button = new Button(buttons, SWT.PUSH);
            button.setText(rule.getName());
            button.addListener(SWT.Selection, event -> rule.run());
            // The listener checks for disposal because the rule can outlive the button, and a
            // state change after disposal would otherwise touch a disposed widget.
            Runnable state = () -> {
                if (!button.isDisposed()) {
                    button.setEnabled(rule.isEnabled());
                }
            };
            rule.addStateListener(state);
            // Run once now so the button starts with the rule's current state rather than SWT's
            // default of enabled.
            state.run();
            Toolbars.add(model, rule);
        }
        // Called once after the loop, whatever the number of rules, including none.
        Toolbars.register(() -> model);
        return buttons;
    }
}
