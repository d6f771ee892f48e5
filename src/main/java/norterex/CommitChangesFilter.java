package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the changes of the single selected commit: `git diff-tree` against its first parent reads
 * them off the UI thread, and they are handed on on the UI thread. The setting log.showChanges
 * switches it off.
 */
final class CommitChangesFilter extends FileChangeFilter {
    private final BiConsumer<CommitEntry, List<CommitFileChange>> show;

    CommitChangesFilter(@NotNull ChangesNode node, @NotNull SettingsSource settings, @NotNull TaskExecutor executor, @NotNull BiConsumer<CommitEntry, List<CommitFileChange>> show) {
        super("log.showChanges", node, settings, executor);
        this.show = show;
    }

    @Override
    protected boolean matches(@NotNull CommitEntrySet changes) {
        return changes.getSingleEntry() != null;
    }

    @Override
    protected void handle(@NotNull CommitEntrySet changes) {
        CommitEntry entry = changes.getSingleEntry();
        try {
            List<CommitFileChange> files = readChanges(entry.getContext().getRepository(), entry.getCommitId());
            UiThread.invokeLater(() -> show.accept(entry, files));
        }
        catch (IOException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    @NotNull
    static List<CommitFileChange> readChanges(@NotNull Path repository, @NotNull CommitId commit) throws IOException {
        List<CommitFileChange> changes = new ArrayList<>();
        String[] fields = Git.output(repository, "diff-tree", "-z", "-r", "-M", "--root", "--diff-merges=first-parent", "--name-status", commit.toString()).split("\u0000");
        // The commit's id comes first, then each status and path; a rename or copy names its old
        // path before the new one.
        for (int i = 1; i + 1 < fields.length; i += 2) {
            char letter = fields[i].charAt(0);
            if (letter == 'R' || letter == 'C') {
                i++;
            }
            changes.add(new CommitFileChange(FilePath.of(fields[i + 1]), changeType(letter)));
        }
        return changes;
    }

    private static ChangeType changeType(char letter) {
        switch (letter) {
            case 'A':
                return ChangeType.ADDED;
            case 'D':
                return ChangeType.DELETED;
            case 'R':
                return ChangeType.RENAMED;
            case 'C':
                return ChangeType.COPIED;
            case 'M':
            case 'T':
                return ChangeType.MODIFIED;
            default:
                return ChangeType.NONE;
        }
    }
}
