package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The tree object a commit records.
 */
public final class FileTree {
    private final String hash;

    public FileTree(@NotNull String hash) {
        this.hash = hash;
    }

    @Override
    public String toString() {
        return hash;
    }
}
