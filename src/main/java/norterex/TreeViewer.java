/*
 * Keeps a tree of ViewNodes under one root in step with its model objects and shows them in an SWT
 * Tree. refresh first reconciles the ViewNodes recursively, reusing those whose key still matches
 * a model child, then asks the filter which nodes to hide, recreates every TreeItem, restores
 * expansion and selection, and runs the update tasks. TreeBinder and TreeRefresher set the package
 * fields and refresh at once; TreeFilters only sets the filter for the next refresh.
 * selectedByViewer remembers nodes selected through selectItem, so deselectItem leaves the user's
 * own choices alone.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An SWT tree that shows a tree of ViewNodes below one root item. The model adapter gives each
 * node's children and text; refresh brings the items in line with the model, keeping the items
 * of model objects that stay.
 */
public class TreeViewer implements TreeControl {
    final Tree tree;
    final TreeItemAdapter model;
    NodeBuilder builder;
    SortOrder sorting;
    SearchFilter filter;
    TreeContentProvider content;
    ItemKeyFunction keys;
    private final List<ViewListener> listeners = new ArrayList<>();
    private final List<ExpansionListener> expansionListeners = new ArrayList<>();
    private final Set<ViewNode> selectedByViewer = new HashSet<>();
    private final List<Runnable> updateTasks = new ArrayList<>();
    private ViewNode root;
    private Font bold;
    private boolean sortable = true;
    private boolean multiSelect;

    /**
     * The user's expanding and collapsing is recorded in node.expanded so refresh can reopen the
     * same items; selection changes go to onSelection.
     */
    protected TreeViewer(@NotNull Tree tree, @NotNull TreeItemAdapter model) {
        this.tree = tree;
        this.model = model;
        tree.addListener(SWT.Expand, event -> setExpandedByUser((TreeItem) event.item, true));
        tree.addListener(SWT.Collapse, event -> setExpandedByUser((TreeItem) event.item, false));
        tree.addListener(SWT.Selection, this::onSelection);
    }

    /**
     * A viewer in the parent; with a status column beside the names, and the size as the hint for
     * the parent's grid layout.
     */
    @NotNull
    public static TreeViewer create(@NotNull Composite parent, boolean withStatus, @NotNull Point size, @NotNull TreeItemAdapter model) {
        // The tree always allows several selected items; with multiSelect off, onSelection narrows
        // the selection back to one. The two columns make room for the status text updateItem
        // writes into column 1.
        Tree tree = new Tree(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
        if (withStatus) {
            new TreeColumn(tree, SWT.LEFT).setWidth(220);
            new TreeColumn(tree, SWT.LEFT).setWidth(100);
        }
        // The tree fills its grid cell and grabs extra space; the size serves only as the
        // preferred width and height.
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = size.x;
        data.heightHint = size.y;
        tree.setLayoutData(data);
        return new TreeViewer(tree, model);
    }

    @NotNull
    public Tree getTree() {
        return tree;
    }

    @NotNull
    public Control getControl() {
        return tree;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Nullable
    public ViewNode getRoot() {
        return root;
    }

    /**
     * The root item, the one the viewer shows the tree below.
     */
    @Nullable
    public ViewNode getFocusItem() {
        return root;
    }

    public void setRoot(@Nullable ViewNode root) {
        this.root = root;
        refresh();
    }

    /**
     * Replaces the root rather than adding a child, so the previous tree is dropped.
     */
    public void addItem(@NotNull ViewNode item) {
        setRoot(item);
    }

    /**
     * Brings the items in line with the model and shows them again; the selection stays where its
     * items stay.
     */
    public void refresh() {
        // The selection is read before removeAll disposes the TreeItems; the ViewNodes outlive
        // them, so those that get a new item can be selected again.
        List<ViewNode> selection = getSelectedItems();
        if (root != null) {
            // reconcile sets viewer on every child it keeps or makes, but the root is never
            // reached as a child, so it is set here.
            root.viewer = this;
            reconcile(root);
        }
        Set hidden = new HashSet();
        if (filter != null && root != null) {
            // The root is taken out of the hidden set so the root item always shows; any other
            // hidden node takes its whole subtree with it in show.
            hidden.addAll(filter.hiddenItems(this, new ArrayList(), new HashSet()));
            hidden.remove(root);
        }
        // Drawing is held back during the rebuild and restored in finally even if building an item
        // throws.
        tree.setRedraw(false);
        try {
            tree.removeAll();
            if (!isEmpty()) {
                show(root, new TreeItem(tree, SWT.NONE), hidden);
                // Expansion runs after every item exists, since it walks the new items from the
                // root down.
                expand(root);
            }
            List<TreeItem> items = new ArrayList<>();
            for (ViewNode node : selection) {
                // A node dropped by reconcile or hidden by the filter still points to its disposed
                // old item and is skipped, so the selection shrinks to what is shown again.
                if (node.item != null && !node.item.isDisposed()) {
                    items.add(node.item);
                }
            }
            tree.setSelection(items.toArray(new TreeItem[0]));
        }
        finally {
            tree.setRedraw(true);
        }
        // Update tasks run last, after drawing is back on, so they see the final items and
        // selection.
        runUpdateTasks();
    }

    public void setFilterText(@NotNull String text) {
        // Without a filter the text is ignored and nothing is refreshed.
        if (filter != null) {
            filter.setFilter(text);
            refresh();
        }
    }

    @NotNull
    @Override
    public List getAllItems() {
        List items = new ArrayList();
        if (root != null) {
            new NodeIterator(root).forEachRemaining(items::add);
        }
        return items;
    }

    @Nullable
    public ViewNode findItem(@NotNull TreeItem item) {
        // Every shown item carries its ViewNode as data, set in show.
        return (ViewNode) item.getData();
    }

    /**
     * The selected item when exactly one is selected, else null.
     */
    @Nullable
    public ViewNode getSelectedItem() {
        List<ViewNode> items = getSelectedItems();
        return items.size() == 1 ? items.get(0) : null;
    }

    @NotNull
    public List<ViewNode> getSelectedItems() {
        List<ViewNode> items = new ArrayList<>();
        for (TreeItem item : tree.getSelection()) {
            items.add((ViewNode) item.getData());
        }
        return items;
    }

    @NotNull
    public List getSelectionPaths() {
        List paths = new ArrayList();
        for (ViewNode node : getSelectedItems()) {
            List<ViewNode> path = new ArrayList<>();
            // Walks the parent links up and inserts each node at the front, so the path starts at
            // the root: a selected C below B below root A gives [A, B, C].
            for (ViewNode item = node; item != null; item = item.parent) {
                path.add(0, item);
            }
            paths.add(new SelectionPath(path));
        }
        return paths;
    }

    /**
     * Adds the item to the selection and shows its text again.
     */
    public void selectItem(@NotNull ViewNode node) {
        // Nodes without a live item, such as hidden or not yet shown ones, are ignored.
        if (node.item != null && !node.item.isDisposed()) {
            // Only a node not already selected is recorded, so deselectItem later leaves the
            // user's selections in place.
            if (!java.util.Arrays.asList(tree.getSelection()).contains(node.item)) {
                selectedByViewer.add(node);
            }
            if (multiSelect) {
                tree.select(node.item);
            }
            else {
                tree.setSelection(node.item);
            }
            node.refresh();
        }
    }

    /**
     * Takes back what selectItem added to the selection; what the user selected stays.
     */
    public void deselectItem(@NotNull ViewNode node) {
        // remove is true only for nodes selectItem recorded, so other selected items stay.
        if (selectedByViewer.remove(node) && node.item != null && !node.item.isDisposed()) {
            tree.deselect(node.item);
        }
    }

    public void setSelection(@NotNull List items) {
        // The record is cleared first, so every given node counts as selected by the viewer;
        // without multiSelect only the last one stays selected.
        tree.deselectAll();
        selectedByViewer.clear();
        for (Object item : items) {
            selectItem((ViewNode) item);
        }
    }

    public void clearSelection() {
        tree.deselectAll();
        selectedByViewer.clear();
    }

    public void setExpanded(@NotNull ViewNode node, boolean expanded) {
        // The flag is kept on the node so the next refresh reopens the item after its TreeItem is
        // recreated.
        node.expanded = expanded;
        if (node.item != null && !node.item.isDisposed()) {
            node.item.setExpanded(expanded);
        }
    }

    public boolean isExpanded(@NotNull ViewNode node) {
        return node.expanded;
    }

    public void setRedraw(boolean redraw) {
        tree.setRedraw(redraw);
    }

    public void addTreeListener(@NotNull ExpansionListener listener) {
        expansionListeners.add(listener);
    }

    public void addListener(@NotNull ViewListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NotNull ViewListener listener) {
        listeners.remove(listener);
    }

    public void dispatchEvent(@NotNull TreeEvent event) {
        for (ViewListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event);
        }
    }

    public void executeLater(@NotNull Runnable runnable) {
        tree.getDisplay().asyncExec(runnable);
    }

    public void visit(@NotNull NodeVisitor visitor) {
        if (visitor.canVisit()) {
            visitor.visit(tree);
        }
    }

    /**
     * Runs the visit with drawing held back until it is done.
     */
    public void visitWith(@NotNull BooleanSupplier visit) {
        tree.setRedraw(false);
        try {
            visit.getAsBoolean();
        }
        finally {
            tree.setRedraw(true);
        }
    }

    void updateItem(@NotNull ViewNode node) {
        // The node must have an item; column 1 gets the status text only when the viewer was
        // created with the status columns.
        node.item.setText(0, model.getText(node.getNode()));
        if (tree.getColumnCount() > 1) {
            node.item.setText(1, model.getStatus(node.getNode()));
        }
        CellStyle style = model.getStyle(node.getNode());
        // Without a style the foreground and font go back to the tree's defaults; bold text shares
        // one lazily made font.
        node.item.setForeground(style != null ? new Color(style.getForeground()) : null);
        node.item.setFont(style != null && style.isBold() ? boldFont() : null);
    }

    /**
     * Selects just the item.
     */
    public void select(@Nullable ViewNode node) {
        if (node != null && node.item != null && !node.item.isDisposed()) {
            // Unlike selectItem, this replaces the whole selection and forgets the viewer's
            // record, then runs the update tasks itself, since setting the selection in code sends
            // no SWT.Selection event.
            tree.setSelection(node.item);
            selectedByViewer.clear();
            runUpdateTasks();
        }
    }

    @Nullable
    public ViewNode getFirstItem() {
        return root;
    }

    /**
     * True when there is no root, or the root shows no model node.
     */
    public boolean isEmpty() {
        return root == null || root.getNode() == null;
    }

    public void setEnabled(boolean enabled) {
        tree.setEnabled(enabled);
    }

    public void setVisible(boolean visible) {
        tree.setVisible(visible);
    }

    @NotNull
    public Control getTreeControl() {
        return tree;
    }

    public void setListener(@NotNull TreeListener listener) {
        addListener(listener);
        addTreeListener(listener);
    }

    /**
     * The task runs after every refresh and every change of the selection.
     */
    public void addUpdateTask(@NotNull Runnable task) {
        updateTasks.add(task);
    }

    public void removeUpdateTask(@NotNull Runnable task) {
        updateTasks.remove(task);
    }

    private void runUpdateTasks() {
        // Iterating a copy lets a task add or remove tasks while they run.
        for (Runnable task : new ArrayList<>(updateTasks)) {
            task.run();
        }
    }

    private Font boldFont() {
        if (bold == null) {
            // Copies the name and height of the tree's first font data; the font is disposed with
            // the tree because SWT fonts hold system resources.
            FontData data = tree.getFont().getFontData()[0];
            bold = new Font(tree.getDisplay(), data.getName(), data.getHeight(), SWT.BOLD);
            tree.addListener(SWT.Dispose, event -> bold.dispose());
        }
        return bold;
    }

    private void reconcile(ViewNode node) {
        // The old children are saved before the list is cleared so their ViewNodes, with their
        // expansion state, can be reused.
        List<ViewNode> old = new ArrayList<>(node.children);
        node.children.clear();
        List<ViewNode> children = new ArrayList<>();
        List models = model.getChildren(node.getNode());
        if (content != null) {
            // When a content provider is set, its children, in its compare order, replace the
            // adapter's.
            models = Lists.sorted(content.getChildren(node.getNode()), content::compare);
        }
        for (Object child : models) {
            ViewNode item = null;
            for (ViewNode candidate : old) {
                // Matching is by identity: the key function's value, or else the model object,
                // must be the same instance as the model child; the first match wins.
                if ((keys != null ? keys.keyOf(candidate) : candidate.getNode()) == child) {
                    item = candidate;
                    break;
                }
            }
            if (item == null) {
                item = builder != null ? builder.build(child) : new ViewNode(child);
            }
            item.parent = node;
            item.viewer = this;
            children.add(item);
        }
        if (sortable && sorting != null) {
            // Sorting by shown text comes after the content order and overrides it; List.sort is
            // stable, so children with equal text keep the content order.
            children.sort((left, right) -> sorting.comparator().compare(model.getText(left.getNode()), model.getText(right.getNode())));
        }
        // The children are in place before the recursion, and every level is rebuilt, collapsed or
        // not.
        node.children.addAll(children);
        for (ViewNode child : children) {
            reconcile(child);
        }
    }

    private void show(ViewNode node, TreeItem item, Set hidden) {
        // Links node and item both ways; findItem and getSelectedItems read the node back from the
        // item's data.
        node.item = item;
        item.setData(node);
        updateItem(node);
        for (ViewNode child : node.children) {
            if (!hidden.contains(child)) {
                show(child, new TreeItem(item, SWT.NONE), hidden);
            }
        }
    }

    /**
     * Opens the items top down, as a closed parent keeps its children from opening. The root is
     * always open, and while filtering every shown item is, so that the matches show.
     */
    private void expand(ViewNode node) {
        // Skips nodes whose item is gone or now belongs to another node.
        if (node.item == null || node.item.isDisposed() || node.item.getData() != node) {
            return;
        }
        // && binds tighter than ||, so the item opens when it was expanded, is the root, or an
        // active filter is set.
        node.item.setExpanded(node.expanded || node == root || filter != null && filter.isActive());
        for (ViewNode child : node.children) {
            expand(child);
        }
    }

    private void setExpandedByUser(TreeItem item, boolean expanded) {
        ViewNode node = (ViewNode) item.getData();
        node.expanded = expanded;
        for (ExpansionListener listener : new ArrayList<>(expansionListeners)) {
            if (expanded) {
                listener.onExpanded(node);
            }
            else {
                listener.onCollapsed(node);
            }
        }
    }

    private void onSelection(Event event) {
        // The tree is created with SWT.MULTI, so with multiSelect off a selection of several items
        // is cut back to the event's item.
        if (!multiSelect && tree.getSelectionCount() > 1) {
            tree.setSelection((TreeItem) event.item);
        }
        // A user's selection change drops the viewer's record, so deselectItem no longer takes
        // anything back.
        selectedByViewer.clear();
        dispatchEvent(new TreeEvent(getSelectedItems()));
        runUpdateTasks();
    }
}
