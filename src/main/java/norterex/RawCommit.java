/*
 * Holds one commit from the log: its id, parent ids, author, date, message, optional description,
 * tree, optional metadata, whether HEAD points at it and an optional state. Nearly all fields are
 * fixed when the object is built. There are two exceptions: the parents list starts empty and is
 * filled through the live list that getParents returns, and the changes are set once they have
 * been read. The changes field is volatile, so a list set on a reading thread becomes visible to
 * other threads.
 */
package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit as `git log` gives it. Its parents are the commits of the same log; its changes are
 * read later, and null until then.
 */
public final class RawCommit {
    private final CommitId commitId;
    private final List<CommitId> parentIds;
    /**
     * getParents hands out this same list, so whoever links the commits adds to it. It can stay
     * shorter than parentIds when a parent is not in the same log.
     */
    private final List<RawCommit> parents = new ArrayList<>();
    private final String authorName;
    private final String authorEmail;
    private final Date date;
    private final String message;
    private final String description;
    private final FileTree tree;
    private final CommitMetadata metadata;
    private final boolean current;
    private final CommitState state;
    /**
     * Null means the changes have not been read yet. The volatile write lets another thread see
     * either null or the whole list.
     */
    private volatile List<CommitFileChange> changes;

    public RawCommit(@NotNull CommitId commitId, @NotNull List<CommitId> parentIds, @NotNull String authorName, @NotNull String authorEmail, @NotNull Date date,
                     @NotNull String message, @Nullable String description, @NotNull FileTree tree, @Nullable CommitMetadata metadata, boolean current, @Nullable CommitState state) {
        this.commitId = commitId;
        // The list is kept as given, not copied.
        this.parentIds = parentIds;
        this.authorName = authorName;
        this.authorEmail = authorEmail;
        this.date = date;
        this.message = message;
        this.description = description;
        this.tree = tree;
        this.metadata = metadata;
        this.current = current;
        this.state = state;
    }

    public CommitId getCommitId() {
        return commitId;
    }

    @NotNull
    public List<CommitId> getParentIds() {
        return parentIds;
    }

    /**
     * The parents that the same log holds.
     */
    @NotNull
    public List<RawCommit> getParents() {
        return parents;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public Date getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public FileTree getTree() {
        return tree;
    }

    @Nullable
    public CommitMetadata getMetadata() {
        return metadata;
    }

    /**
     * Whether HEAD points at the commit.
     */
    public boolean isCurrent() {
        return current;
    }

    /**
     * Null while the kind of the commit is not known.
     */
    @Nullable
    public CommitState getState() {
        return state;
    }

    @Nullable
    public List<CommitFileChange> getChanges() {
        return changes;
    }

    public void setChanges(@NotNull List<CommitFileChange> changes) {
        // Each call replaces the list; a later call wins.
        this.changes = changes;
    }

    @Override
    public String toString() {
        // Gives the id, a space, then the message.
        return commitId + " " + message;
    }
}
