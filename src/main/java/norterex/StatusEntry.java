package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A directory with the status of its own changed files: theirs when they share one, else
 * MODIFIED, and DEFAULT without own changes.
 */
public final class StatusEntry implements FileEntry {
    private final FilePath path;
    private final FileStatus status;

    public StatusEntry(@NotNull FilePath path, @NotNull FileStatus status) {
        this.path = path;
        this.status = status;
    }

    @NotNull
    @Override
    public FilePath getPath() {
        return path;
    }

    /**
     * The entry's status part, which is the entry itself.
     */
    @NotNull
    public StatusEntry getStatusInfo() {
        return this;
    }

    @NotNull
    public FileStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return path + " " + status;
    }
}
