package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file that `git status` lists: its state in the working tree against the state it had before,
 * and its state in the index.
 */
public final class WorkingTreeChange extends FileChange {
    private final FileStatus indexState;
    private final FileStatus state;
    private final FileStatus previousState;

    public WorkingTreeChange(@NotNull FilePath file, @NotNull FileStatus indexState, @NotNull FileStatus state, @NotNull FileStatus previousState) {
        super(file);
        this.indexState = indexState;
        this.state = state;
        this.previousState = previousState;
    }

    @NotNull
    public FileStatus getIndexState() {
        return indexState;
    }

    @NotNull
    public FileStatus getState() {
        return state;
    }

    @NotNull
    public FileStatus getPreviousState() {
        return previousState;
    }

    /**
     * The working tree's state where it has one, else the staged one.
     */
    @NotNull
    @Override
    public FileStatus getStatus() {
        return state != FileStatus.DEFAULT ? state : indexState;
    }
}
