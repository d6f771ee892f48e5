package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A change the user asks of the repository tree, such as adding a repository.
 */
public interface Command {
    void run(@NotNull RepositoryManager manager, @NotNull RepositoryTreeTable tree);
}
