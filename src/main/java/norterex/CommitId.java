/*
 * Wraps a commit hash; equality and hashing go by the hash string, so two instances with the same
 * hash match as map keys.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The hash that names a commit.
 */
public final class CommitId {
    private final String hash;

    public CommitId(@NotNull String hash) {
        this.hash = hash;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CommitId && ((CommitId) other).hash.equals(hash);
    }

    @Override
    public int hashCode() {
        return hash.hashCode();
    }

    @Override
    public String toString() {
        return hash;
    }
}
