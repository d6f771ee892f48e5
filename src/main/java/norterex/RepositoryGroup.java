/*
 * A named node that holds repositories. Changing its expanded flag calls the manager's save, which
 * rewrites every group and repository in the settings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named group of repositories; whether it is expanded is kept in the settings.
 */
public final class RepositoryGroup implements NodeKey {
    private final String name;
    private final RepositoryManager manager;
    private boolean expanded;

    RepositoryGroup(@NotNull String name, boolean expanded, @NotNull RepositoryManager manager) {
        this.name = name;
        this.expanded = expanded;
        this.manager = manager;
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        // Saves only on a real change, so setting the same state again does not rewrite the
        // settings.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            manager.save();
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
