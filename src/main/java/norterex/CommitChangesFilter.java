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
        List<String> lines = Git.run(repository, "diff-tree", "-r", "-M", "--root", "-m", "--name-status", commit.toString());
        // A merge gives a block per parent, each after a line with the commit's id: the first
        // block is against the first parent.
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            String[] fields = line.split("\t");
            if (fields.length < 2) {
                break;
            }
            changes.add(new CommitFileChange(FilePath.of(fields[fields.length - 1]), changeType(fields[0].charAt(0))));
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
