/*
 * Wraps the path of the repository that commits share; the changes filter runs git in this
 * directory.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The repository that commits belong to.
 */
public final class CommitContext {
    private final Path repository;

    public CommitContext(@NotNull Path repository) {
        this.repository = repository;
    }

    @NotNull
    public Path getRepository() {
        return repository;
    }
}
