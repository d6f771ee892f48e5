/*
 * Binds a command to one manager and one tree at construction, so that run can be called later
 * without arguments.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a command against the manager and the tree.
 */
public final class CommandRunner {
    private final RepositoryManager manager;
    private final Command command;
    private final RepositoryTreeTable tree;

    public CommandRunner(@NotNull RepositoryManager manager, @NotNull Command command, @NotNull RepositoryTreeTable tree) {
        this.manager = manager;
        this.command = command;
        this.tree = tree;
    }

    public void run() {
        // Each call runs the command again.
        command.run(manager, tree);
    }
}
