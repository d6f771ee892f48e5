package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * A single-column table that shows a tracked list and follows its changes, keeping the selected
 * items selected. Its included items are the list; all items add those of the other group.
 */
public class ItemModel {
    private final Table table;
    private final TrackedList list;
    private final Function<Object, String> label;
    private final List<Runnable> listeners = new ArrayList<>();
    private List others = new ArrayList();
    /** The selected items as of the last change, since the rows no longer match once the list changed. */
    private List selectedItems = new ArrayList();

    public ItemModel(@NotNull Composite parent, @NotNull TrackedList list, @NotNull Function<Object, String> label, @NotNull TableConfigurer configurer) {
        this.list = list;
        this.label = label;
        table = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        new TableColumn(table, SWT.LEFT);
        configurer.configure(table, new ColumnSpec(1, 0));
        table.addListener(SWT.Selection, event -> fireChanged());
        list.getNotifier().addListener(this::refresh);
        refresh();
    }

    @NotNull
    public Control getControl() {
        return table;
    }

    @NotNull
    public Table getTable() {
        return table;
    }

    @NotNull
    public TrackedList getList() {
        return list;
    }

    public void addChangeListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    /**
     * Shows the list again, keeping the selected items that stay.
     */
    public void refresh() {
        List selected = selectedItems;
        table.removeAll();
        for (Object item : list) {
            new TableItem(table, SWT.NONE).setText(label.apply(item));
        }
        for (Object item : selected) {
            if (list.contains(item)) {
                table.select(list.indexOf(item));
            }
        }
        fireChanged();
    }

    @NotNull
    public int[] getSelectionIndices() {
        return table.getSelectionIndices();
    }

    @NotNull
    public List getSelectedItems() {
        List items = new ArrayList();
        for (int index : table.getSelectionIndices()) {
            if (index < list.size()) {
                items.add(list.get(index));
            }
        }
        return items;
    }

    /**
     * The first selected index, or -1.
     */
    public int getSelectionIndex() {
        return table.getSelectionIndex();
    }

    public void select(Object item) {
        selectIndex(list.indexOf(item));
    }

    /**
     * Selects just the row; a negative index clears the selection.
     */
    public void selectIndex(int index) {
        if (index < 0) {
            table.deselectAll();
        }
        else {
            table.setSelection(index);
        }
        fireChanged();
    }

    /**
     * Selects just the rows of the items.
     */
    public void selectItems(@NotNull Collection items) {
        table.deselectAll();
        for (Object item : items) {
            table.select(list.indexOf(item));
        }
        fireChanged();
    }

    public void setEnabled(boolean enabled) {
        table.setEnabled(enabled);
    }

    @NotNull
    public List getIncludedItems() {
        return new ArrayList(list);
    }

    public void setIncludedItems(@NotNull List items) {
        List all = getAllItems();
        list.setAll(items);
        all.removeAll(items);
        others.clear();
        others.addAll(all);
    }

    @NotNull
    public List getAllItems() {
        List all = new ArrayList(list);
        all.addAll(others);
        return all;
    }

    /**
     * The items of the other group, which all items add.
     */
    void setOthers(@NotNull List others) {
        this.others = others;
    }

    private void fireChanged() {
        selectedItems = getSelectedItems();
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}
