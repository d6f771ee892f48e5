package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A git work tree on disk that the repository tree lists.
 */
public final class Repository implements NodeKey {
    private final Path location;
    private volatile boolean ready;

    Repository(@NotNull Path location) {
        this.location = location;
    }

    @NotNull
    public Path getLocation() {
        return location;
    }

    @NotNull
    @Override
    public String getName() {
        Path name = location.getFileName();
        return name != null ? name.toString() : location.toString();
    }

    /**
     * True once the repository's state has been read from git.
     */
    public boolean isReady() {
        return ready;
    }

    void setReady() {
        ready = true;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
