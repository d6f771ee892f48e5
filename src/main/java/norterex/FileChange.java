package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A changed file.
 */
public abstract class FileChange {
    private final FilePath file;

    protected FileChange(@NotNull FilePath file) {
        this.file = file;
    }

    @NotNull
    public FilePath getFile() {
        return file;
    }

    /**
     * The status the Files table shows.
     */
    @NotNull
    public abstract FileStatus getStatus();
}
