package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log's selection as an action node: the repository its commits come from and their entries.
 */
public final class ChangesNode implements ActionNode {
    private final CommitContext source;
    private final CommitEntrySet entries;

    public ChangesNode(@Nullable CommitContext source, @NotNull CommitEntrySet entries) {
        this.source = source;
        this.entries = entries;
    }

    /**
     * Null when the Log shows no repository.
     */
    @Nullable
    public CommitContext getSource() {
        return source;
    }

    @NotNull
    public CommitEntrySet getCommitEntries() {
        return entries;
    }
}
