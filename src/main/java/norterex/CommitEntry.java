/*
 * Wraps a raw commit together with its context and serves it through the CommitInfo interface,
 * mostly by forwarding each getter to the raw commit. The constructor asserts that the commit id
 * and tree are present. The message and date are only asserted non-null when their getters are
 * read, so a raw commit missing either fails at that call, not at construction.
 */
package norterex;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitEntry implements CommitInfo {
	private final RawCommit entry;
	private final CommitContext context;

	public CommitEntry(RawCommit entry, CommitContext context) {
		Assert.notNull(entry.getCommitId());
		Assert.check(entry.getTree() != null);

		this.entry = entry;
		this.context = context;
	}

	@Override
	public Author getAuthor() {
		return new Author(entry.getAuthorName(), entry.getAuthorEmail());
	}

	@Override
	public CommitId getCommitId() {
		return Assert.notNull(entry.getCommitId());
	}

	@Override
	public String getMessage() {
		return Assert.notNull(entry.getMessage());
	}

	@Override
	public Date getDate() {
		return Assert.notNull(entry.getDate());
	}

	@Override
	public boolean isCurrent() {
		return entry.isCurrent();
	}

	@Override
	public boolean hasDefaultState() {
		return entry.getState() == CommitState.DEFAULT;
	}

	@Override
	public boolean isChildOf(CommitItem obj) {
		// True if the given entry's commit is the only parent of this commit
		List parents = entry.getParents();
		// Compares by reference against the other entry's raw commit, so two wrappers of the same
		// raw commit match. A commit with two or more parents is never a child here, and an obj
		// that is not a CommitEntry makes the cast throw ClassCastException.
		return parents.size() == 1 && parents.get(0) == ((CommitEntry)obj).entry;
	}

	@Override
	public String toString() {
		return entry.toString();
	}

	@Override
	@NotNull
	public CommitContext getContext() {
		return context;
	}

	@Override
	@Nullable
	public String getDescription() {
		return entry.getDescription();
	}

	@Override
	@Nullable
	public CommitMetadata getMetadata() {
		return entry.getMetadata();
	}

	@Nullable
	public String getStatus() {
		CommitState status = entry.getState();
		// A commit with no state gives a null status rather than failing.
		return status != null ? status.getName() : null;
	}

	@NotNull
	public FileTree getTree() {
		return Assert.notNull(entry.getTree());
	}
}
