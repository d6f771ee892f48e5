package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What git says of an open repository: its branch and its changed files, as `git status` lists
 * them. Read off the UI thread; until then it is not loaded.
 */
public final class RepositoryState {
    private final Path location;
    private volatile String branch;
    private volatile List<String> changes = List.of();
    private volatile boolean loaded;
    private volatile int reads;

    RepositoryState(@NotNull Path location) {
        this.location = location;
    }

    @NotNull
    public Path getLocation() {
        return location;
    }

    @Nullable
    public String getBranch() {
        return branch;
    }

    /**
     * The records of `git status --porcelain -z`, one per changed file, a rename's followed by its
     * old path.
     */
    @NotNull
    public List<String> getChanges() {
        return changes;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * How often the state was read; it grows with every read.
     */
    public int getReads() {
        return reads;
    }

    void read() {
        try {
            String status = Git.output(location, "status", "--porcelain", "-z", "--untracked-files=all");
            changes = status.isEmpty() ? List.of() : List.of(status.split("\u0000"));
            branch = Git.run(location, "symbolic-ref", "--short", "-q", "HEAD").stream().findFirst().orElse(null);
        }
        catch (IOException ex) {
            LoggerFactory.get("norterex.state").info(ex.getMessage());
        }
        loaded = true;
        reads++;
    }

    @Override
    public String toString() {
        return location + (branch != null ? " [" + branch + "]" : "");
    }
}
