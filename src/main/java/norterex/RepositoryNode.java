package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the repository tree's model: the root, a group or a repository. An open repository's
 * node holds its state as item.
 */
public final class RepositoryNode {
    private final NodeKey key;
    private final RepositoryManager manager;
    private final List<RepositoryNode> children = new ArrayList<>();
    private RepositoryNode parent;
    private Object item;

    private RepositoryNode(@Nullable NodeKey key, @NotNull RepositoryManager manager) {
        this.key = key;
        this.manager = manager;
    }

    /**
     * The root, with a node below it for each of the manager's groups and repositories.
     */
    @NotNull
    public static RepositoryNode createRoot(@NotNull RepositoryManager manager) {
        RepositoryNode root = new RepositoryNode(null, manager);
        root.addChildren();
        return root;
    }

    @NotNull
    public RepositoryNode addChild(@NotNull NodeKey key) {
        RepositoryNode child = new RepositoryNode(key, manager);
        insert(child);
        child.addChildren();
        return child;
    }

    public void setParent(@NotNull RepositoryNode parent) {
        remove();
        parent.insert(this);
    }

    public void remove() {
        if (parent != null) {
            parent.children.remove(this);
            parent = null;
        }
    }

    /**
     * Drops the state of the closed repository.
     */
    public void dispose() {
        item = null;
    }

    @Nullable
    public RepositoryNode getParent() {
        return parent;
    }

    @NotNull
    public List<RepositoryNode> getChildren() {
        return children;
    }

    @Nullable
    public Repository getRepository() {
        return key instanceof Repository ? (Repository) key : null;
    }

    @Nullable
    public RepositoryGroup getGroup() {
        return key instanceof RepositoryGroup ? (RepositoryGroup) key : null;
    }

    @Nullable
    public Object getItem() {
        return item;
    }

    public void setItem(@Nullable Object item) {
        this.item = item;
    }

    @NotNull
    public String getName() {
        return key != null ? key.getName() : "Repositories";
    }

    /**
     * The name, and the branch of an open repository once git told it.
     */
    @Override
    public String toString() {
        String branch = item instanceof RepositoryState ? ((RepositoryState) item).getBranch() : null;
        return branch != null ? getName() + " [" + branch + "]" : getName();
    }

    /**
     * Groups come before repositories, as the manager lists them.
     */
    private void insert(RepositoryNode child) {
        int index = children.size();
        if (child.getGroup() != null) {
            while (index > 0 && children.get(index - 1).getRepository() != null) {
                index--;
            }
        }
        child.parent = this;
        children.add(index, child);
    }

    private void addChildren() {
        if (key == null || key instanceof RepositoryGroup) {
            for (NodeKey child : manager.getChildren((RepositoryGroup) key)) {
                addChild(child);
            }
        }
    }
}
