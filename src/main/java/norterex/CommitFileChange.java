/*
 * Pairs a changed file with how the commit changed it, and maps that change type to a file status.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file a commit changed.
 */
public final class CommitFileChange extends FileChange {
    private final ChangeType changeType;

    public CommitFileChange(@NotNull FilePath file, @NotNull ChangeType changeType) {
        super(file);
        this.changeType = changeType;
    }

    @NotNull
    public ChangeType getChangeType() {
        return changeType;
    }

    @NotNull
    @Override
    public FileStatus getStatus() {
        // The mapping goes by enum name, so ADDED becomes FileStatus.ADDED; NONE maps to DEFAULT.
        return changeType == ChangeType.NONE ? FileStatus.DEFAULT : FileStatus.valueOf(changeType.name());
    }
}
