package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Told by RepositoryManager of every change of its repositories and groups.
 */
public interface ModelListener {
    /**
     * Repositories were opened or closed.
     */
    void onRepositoriesChanged(@NotNull Set repositories);

    void onNodeAdded(@NotNull NodeKey key);

    /**
     * The repository's place in the tree changed.
     */
    void onRepositoryChanged(@NotNull Repository repository, boolean moved);

    /**
     * The node was taken from its group or the top level and now lies in the group findGroup gives.
     */
    void onNodeRemoved(@NotNull NodeKey key);

    /**
     * The repositories and groups were removed; the nodes of removed groups moved up.
     */
    void onNodesRemoved(@NotNull Set repositories, @NotNull Set groups, @NotNull Set nodes);
}
