/*
 * Replaces Section's default control with a list of the sort keys held by SortKeysSource. The list
 * is shown through an ItemModel and edited by a toolbar of Add, Copy and Remove actions that share
 * the toolbar's selection context. The section is the ViewHost the toolbar is built on. save
 * passes the writing to the source, which skips a list that has not changed.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Files Sort Order: the files table's sort keys, edited with Up, Down, Add, Copy and Remove.
 */
public final class SortOrderSection extends Section implements ViewHost {
    private final SortKeysSource source = new SortKeysSource();
    private ItemModel model;

    public SortOrderSection() {
        setTitle(Resources.text("Files Sort Order"));
    }


    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        model = new ItemModel(composite, source.getList(), Object::toString, new AutoResizeConfigurer());
        model.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ActionToolbar toolbar = new ActionToolbar(this, source);
        SelectionContext selection = toolbar.getSelection();
        toolbar.createControl(List.of(new AddAction(selection, toolbar), new CopyAction(selection, toolbar), new RemoveAction(selection, toolbar)), composite);
        return composite;
    }

    @NotNull
    @Override
    public ItemModel getModel() {
        // Null until createControl has run.
        return model;
    }

    @NotNull
    public SortKeysSource getSource() {
        return source;
    }

    @Override
    public void save() {
        source.save();
    }
}
