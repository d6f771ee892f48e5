package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path inside a repository, its parts joined by '/'; ROOT is the repository's top directory.
 */
public final class FilePath {
    public static final FilePath ROOT = new FilePath("");

    private final String path;

    private FilePath(String path) {
        this.path = path;
    }

    @NotNull
    public static FilePath of(@NotNull String path) {
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.isEmpty() ? ROOT : new FilePath(trimmed);
    }

    /**
     * Null for ROOT.
     */
    @Nullable
    public FilePath getParent() {
        if (path.isEmpty()) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? ROOT : new FilePath(path.substring(0, slash));
    }

    /**
     * The directory a file lies in.
     */
    @NotNull
    public FilePath getDirectory() {
        FilePath parent = getParent();
        return parent != null ? parent : ROOT;
    }

    @NotNull
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * True for this path and every path below it.
     */
    public boolean contains(@NotNull FilePath other) {
        return path.isEmpty() || other.path.equals(path) || other.path.startsWith(path + "/");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FilePath && ((FilePath) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
