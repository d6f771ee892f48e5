/*
 * Adapts RepositoryTreeTable for the main window. Selecting repositories opens them, open states
 * are tracked in a set, and each state's children are its status records. The window's callback
 * receives the single open RepositoryState, or null, whenever the root changes and after each
 * refresh. RefreshSource may fire on any thread, so its notification is passed to the UI thread
 * before any widget is touched.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main window's repository tree: selecting repositories opens them, and the window is told
 * the state of the one open repository.
 */
public final class RepositoryTree extends RepositoryTreeTable {
    /**
     * Filled and emptied through the base class's insertItem and removeItem hooks. isLoaded
     * requires membership, so a state that was taken out counts as not loaded even if it was read.
     */
    private final Set openItems = new HashSet();
    private final Consumer<RepositoryState> onSelected;

    public RepositoryTree(@NotNull RepositoryManager manager, @NotNull StateStore stateStore, @NotNull RefreshSource refreshSource, @NotNull Consumer<RepositoryState> onSelected) {
        super(new ContentStore(), RepositoryTree::isExpandedGroup, manager, stateStore, refreshSource, false, LoadMode.SELECTION);
        this.onSelected = onSelected;
        // The posted task runs later on the UI thread.
        refreshSource.addListener(() -> UiThread.invokeLater(this::onStatesRead));
    }

    /**
     * Makes the tree in the parent and shows the manager's repositories and groups.
     */
    public void open(@NotNull Composite parent) {
        createControl(parent);
        setRootNode(rootNode);
        rebuild();
        // Each event the tree reports reopens repositories from the current selection.
        addListener(event -> openSelected());
    }

    @Override
    protected void onRootChanged(@Nullable RepositoryNode root) {
        setRootNode(root);
        onSelected.accept(getOpenState());
    }

    @Override
    protected void insertItem(Object item) {
        openItems.add(item);
    }

    @Override
    protected void removeItem(Object item) {
        openItems.remove(item);
    }

    @Override
    protected boolean isLoaded(Object item) {
        return openItems.contains(item) && ((RepositoryState) item).isLoaded();
    }

    @Override
    protected Collection childrenOf(Object item) {
        return ((RepositoryState) item).getChanges();
    }

    /**
     * The state of the single open repository, else null.
     */
    @Nullable
    public RepositoryState getOpenState() {
        List objects = getOpenObjects();
        // With no open repository or with several, this gives null. For example, two selected
        // repositories give null.
        return objects.size() == 1 ? (RepositoryState) objects.get(0) : null;
    }

    private void openSelected() {
        Set repositories = new HashSet();
        // Only the first set is used; the second is thrown away.
        collectSelection(repositories, new HashSet());
        openRepositories(repositories);
        refreshSelection();
    }

    private void onStatesRead() {
        // The tree may have been disposed before the posted refresh runs.
        if (isDisposed()) {
            return;
        }
        for (Object item : getOpenRootNodes()) {
            RepositoryNode node = (RepositoryNode) item;
            // Marks a repository ready only when its root node holds an open, loaded state. The
            // ready flag is never cleared afterwards.
            if (node.getRepository() != null && isLoaded(node.getItem())) {
                node.getRepository().setReady();
            }
        }
        onSelected.accept(getOpenState());
    }

    /**
     * The expansion test given to the base class. Only a group marked expanded passes; the root
     * and repositories never do.
     */
    private static boolean isExpandedGroup(Object node) {
        RepositoryGroup group = ((RepositoryNode) node).getGroup();
        return group != null && group.isExpanded();
    }
}
