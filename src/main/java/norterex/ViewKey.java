/*
 * A value whose equality and hash cover a repository path and a display mode.
 */
package norterex;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * What a Files view shows: a repository in a display mode.
 */
public final class ViewKey {
    private final Path repository;
    private final DisplayMode mode;

    public ViewKey(@NotNull Path repository, @NotNull DisplayMode mode) {
        this.repository = repository;
        this.mode = mode;
    }

    @Override
    public boolean equals(Object other) {
        // The repository compares with equals, the mode by reference; hashCode uses the same two
        // fields, so equal keys hash alike.
        return other instanceof ViewKey && ((ViewKey) other).repository.equals(repository) && ((ViewKey) other).mode == mode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(repository, mode);
    }
}
