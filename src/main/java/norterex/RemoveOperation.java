package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Repository > Remove: closes each selected repository that is open and removes it, and removes
 * each selected group, whose content moves up. A repository or group that is gone already stops
 * the rest.
 */
final class RemoveOperation extends BulkOperation {
    private final RepositoryManager manager;
    private final RepositoryTreeTable tree;

    RemoveOperation(@NotNull RepositoryManager manager, @NotNull RepositoryTreeTable tree, @NotNull OperationContext context) {
        super(Resources.removeText(), "R", "Removes the selected repositories and groups from the list", null, context);
        this.manager = manager;
        this.tree = tree;
    }

    @Override
    protected void execute() throws OperationException {
        processOthers();
    }

    @Override
    protected void processItem(@NotNull Object item) throws OperationException {
        NodeKey key = (NodeKey) item;
        if (!manager.contains(key)) {
            throw new OperationException("'" + key.getName() + "' is not in the repository list any more.");
        }
        if (key instanceof Repository) {
            if (tree.getOpenRepositories().contains(key)) {
                tree.closeRepositories(Set.of(key));
            }
            manager.remove((Repository) key);
        }
        else {
            manager.removeGroup((RepositoryGroup) key);
        }
    }
}
