/*
 * Builds two tables side by side: Included, backed by a list in the caller's order, and Available,
 * filled with the items of all that are not in includedItems and kept sorted by name. Drag and
 * drop and the Include command all go through drop, which chooses the path by target table:
 * ItemReorderHandler for Included, RootDropPolicy with RemovableItemHandler for Available. Those
 * handlers are given this instance, and the lists and listener are package-visible. The dragged
 * field carries the selection from the start of a drag to its drop.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * Two lists of named items: Included in its order, and Available, sorted by name, holding the
 * rest. Items are dragged between and within them, moved with Up and Down, and included with the
 * Include command.
 */
public final class ItemGroups implements ViewHost {
    static final Logger log = LoggerFactory.get("norterex.itemGroups");

    final SimpleListSource items;
    /**
     * The items not included, re-sorted by name after each change made through this class.
     */
    final SimpleListSource excluded;
    final Listener listener;
    private final List all;
    private final ItemModel included;
    private final ItemModel available;
    /**
     * Selection captured when a drag starts; reset to an empty list after every drop on either
     * table.
     */
    private List dragged = new ArrayList();

    /**
     * Told when items were moved into or within Included.
     */
    public interface Listener {
        void itemsMoved(Collection items);
    }

    public ItemGroups(@NotNull Composite parent, @NotNull List all, @NotNull List includedItems, @NotNull Listener listener) {
        this.all = all;
        this.listener = listener;
        items = new SimpleListSource(new TrackedList(includedItems));
        // Available starts as all minus the included items, then is sorted by name before the
        // tables are built.
        excluded = new SimpleListSource(new TrackedList(new ExcludingFilter(new HashSet(includedItems)).filter(all)));
        sortExcluded();
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, true));
        new Label(composite, SWT.NONE).setText(Resources.text("Included:"));
        new Label(composite, SWT.NONE).setText(Resources.text("Available:"));
        // Both tables show item names, so every item in either list must be a NamedItem.
        included = new ItemModel(composite, items.getList(), item -> ((NamedItem) item).getName(), new AutoResizeConfigurer());
        available = new ItemModel(composite, excluded.getList(), item -> ((NamedItem) item).getName(), new AutoResizeConfigurer());
        included.setOthers(excluded.getList());
        for (ItemModel model : new ItemModel[] {included, available}) {
            model.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        }
        ActionToolbar toolbar = new ActionToolbar(this, items);
        toolbar.createControl(List.of(), composite);
        ControlGroup availableGroup = new ControlGroup(available, excluded);
        // Include, bound to Enter and acting on Available's selection, drops the chosen items at
        // row items.size(), which appends them: with 3 included items they land at row 3.
        CollectionCommand include = new CollectionCommand(Resources.text("Include"), KeyStroke.of(0, SWT.CR), availableGroup.getSelection()) {
            @Override
            protected void applyItems(Collection aItems) {
                drop(included.getTable(), new ArrayList(aItems), items.getList().size());
            }
        };
        availableGroup.createControl(List.of(include), composite);
        enableDragAndDrop();
    }

    @NotNull
    @Override
    public ItemModel getModel() {
        return included;
    }

    @NotNull
    public ItemModel getAvailableModel() {
        return available;
    }

    /**
     * Drops the items onto the table at the row, or after the last row for the row count: onto
     * Included through ItemReorderHandler, onto Available through RootDropPolicy and
     * RemovableItemHandler. Returns whether the drop was taken.
     */
    public boolean drop(@NotNull Table target, @NotNull List items, int row) {
        // Works on a copy, so the caller's list, such as the dragged field, is never handed to the
        // handlers.
        List dropped = copyOf(items);
        // An empty drop is refused and reports false.
        if (dropped.isEmpty()) {
            return false;
        }
        // Table identity picks the path; any table other than Included takes the Available path.
        if (target == included.getTable()) {
            ReorderHandler handler = new ItemReorderHandler(this);
            // When the reorder is refused, reorder is not called and false is returned.
            if (!handler.canReorder(dropped, row)) {
                return false;
            }
            handler.reorder(dropped, row);
            return true;
        }
        DropPolicy policy = new RootDropPolicy(this);
        MoveHandler handler = new RemovableItemHandler(this);
        List rows = policy.createRowSet(dropped, row).getItems();
        // canDrop is always asked about row 0, not the drop row.
        if (!policy.canDrop(target, 0) || !handler.canMove(rows)) {
            return false;
        }
        handler.move(rows);
        return true;
    }

    /**
     * A shallow copy: a new list holding the same item objects.
     */
    static List copyOf(@NotNull List items) {
        return new ArrayList(items);
    }

    /**
     * Puts the items back among the available ones, in name order.
     */
    void putOnExcluded(@NotNull List moved) {
        // The add and the sort happen inside one update; finally ends the update even when either
        // step throws, so the notifier is never left inside an update.
        excluded.getList().getNotifier().beginUpdate();
        try {
            excluded.getList().addAll(moved);
            sortExcluded();
        }
        finally {
            excluded.getList().getNotifier().endUpdate();
        }
    }

    /**
     * The items that may be included: those the groups know.
     */
    @NotNull
    Collection prepareIncluded(@NotNull List candidates) {
        // Keeps the candidates found in all, compared with equals, in the candidates' order;
        // duplicates among the candidates stay.
        List known = new ArrayList(candidates);
        known.retainAll(all);
        return known;
    }

    private void sortExcluded() {
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha"; List.sort is stable,
        // so equal names keep their order.
        excluded.getList().sort((left, right) -> ((NamedItem) left).getName().compareTo(((NamedItem) right).getName()));
        // Notifies after sorting so views show the new order.
        excluded.getList().getNotifier().changed();
    }

    private void enableDragAndDrop() {
        Transfer[] types = {TextTransfer.getInstance()};
        for (ItemModel model : new ItemModel[] {included, available}) {
            Table table = model.getTable();
            // Each table is both a drag source and a drop target, and only moves are allowed.
            DragSource source = new DragSource(table, DND.DROP_MOVE);
            source.setTransfer(types);
            source.addDragListener(new DragSourceAdapter() {
                @Override
                public void dragStart(DragSourceEvent event) {
                    // The selection is kept in the dragged field; an empty selection cancels the
                    // drag.
                    dragged = model.getSelectedItems();
                    event.doit = !dragged.isEmpty();
                }

                @Override
                public void dragSetData(DragSourceEvent event) {
                    // The text transfer carries only the list's toString; drop reads the dragged
                    // field, not event.data.
                    event.data = dragged.toString();
                }
            });
            DropTarget target = new DropTarget(table, DND.DROP_MOVE);
            target.setTransfer(types);
            target.addDropListener(new DropTargetAdapter() {
                @Override
                public void drop(DropTargetEvent event) {
                    TableItem item = event.item instanceof TableItem ? (TableItem) event.item : null;
                    // A drop below the last row, where no item is under the pointer, uses the item
                    // count and appends: with 4 rows it gives row 4.
                    int row = item != null ? table.indexOf(item) : table.getItemCount();
                    if (!ItemGroups.this.drop(table, dragged, row)) {
                        // DROP_NONE tells the drag source that the move did not happen.
                        event.detail = DND.DROP_NONE;
                    }
                    // Cleared after each drop whatever the result, so a later drop cannot reuse
                    // these items.
                    dragged = new ArrayList();
                }
            });
        }
    }
}
