package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The names that point at a commit, as `git log` decorates it.
 */
public final class CommitMetadata {
    private final String refs;

    public CommitMetadata(@NotNull String refs) {
        this.refs = refs;
    }

    @Override
    public String toString() {
        return refs;
    }
}
