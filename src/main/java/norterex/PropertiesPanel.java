/*
 * Builds the System Properties panel from four parts: a list of every system property, a toolbar
 * whose Reset acts on the selection, a text field with a Set button, and a label with the default
 * value. When exactly one property is selected, the field shows its value and the label its
 * default. Any other selection empties both. Set goes through the model source's confirmAndRun,
 * and its action stores the field's text in the preferences under the property's name, saves them
 * and refreshes the list.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * System Properties: the settings the program reads with their values; Reset returns the
 * selected ones to their defaults, and the editor below sets a single unlocked one.
 */
final class PropertiesPanel extends Section implements ViewHost {
    final TrackedList items = new TrackedList(SystemProperty.all());
    Shell owner;
    private ItemModel model;
    private Text value;
    private Label defaultValue;

    PropertiesPanel() {
        setTitle(Resources.text("System Properties"));
    }


    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        // The panel's shell is known only once the control is being created, so it is stored here.
        owner = parent.getShell();
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        model = new ItemModel(composite, items, Object::toString, new AutoResizeConfigurer());
        model.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        PropertiesModelSource source = new PropertiesModelSource(this);
        ModelToolbar toolbar = new ModelToolbar(this, source);
        SelectionContext selection = toolbar.getSelection();
        toolbar.createControl(List.of(new ResetPropertiesAction(this, selection)), composite);
        Section editor = new Section() {
            @NotNull
            @Override
            public Control createControl(@NotNull Composite row) {
                value = new Text(row, SWT.BORDER);
                value.setLayoutData(new RowData(300, SWT.DEFAULT));
                Button set = new Button(row, SWT.PUSH);
                set.setText(Resources.text("Set"));
                set.addListener(SWT.Selection, event -> {
                    SystemProperty property = (SystemProperty) selection.getSingleItem();
                    // The text is captured when Set is pressed, so edits made while confirmation
                    // is pending do not change what gets stored.
                    String text = value.getText();
                    source.confirmAndRun(property, toolbar, () -> {
                        // The preference key is the property's own name. Saving makes the value
                        // persist, and the refresh makes the list show it.
                        Preferences.setString(property.getName(), text);
                        Preferences.save();
                        refresh();
                    });
                });
                return set;
            }
        };
        Section defaults = new Section() {
            @NotNull
            @Override
            public Control createControl(@NotNull Composite row) {
                defaultValue = new Label(row, SWT.NONE);
                defaultValue.setLayoutData(new RowData(400, SWT.DEFAULT));
                return defaultValue;
            }
        };
        new ComponentLayoutConfigurer(this, new ActivePropertyFilter(this, selection, toolbar), editor, defaults).createControl(composite);
        selection.addChangeListener(this::showSelected);
        // Fills the field and label once now, so they match the starting selection before any
        // change event arrives.
        showSelected();
        return composite;
    }

    @NotNull
    @Override
    public ItemModel getModel() {
        return model;
    }

    /**
     * Shows the values again.
     */
    void refresh() {
        model.refresh();
    }

    private void showSelected() {
        List selected = model.getSelectedItems();
        // Only a single selection fills the fields. With nothing or two rows selected, both the
        // text and the default line become empty.
        SystemProperty property = selected.size() == 1 ? (SystemProperty) selected.get(0) : null;
        value.setText(property != null ? property.getValue() : "");
        defaultValue.setText(property != null ? Resources.text("Default: ") + property.getDefault() : "");
    }
}
