/*
 * Builds a selection of commit entries from raw commits and derives two extras from them. The
 * selected entry is the current commit, or the wrapped index commit when no commit is current. The
 * common name is the status shared by all entries. Commits with no state are left out of the
 * entries. EMPTY holds no entries, no selection and a null common name.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitEntrySet implements CommitSelection {
	public static final CommitEntrySet EMPTY = new CommitEntrySet(Collections.emptyList(), null);

	public static CommitEntrySet of(@NotNull List commits, @Nullable RawCommit indexCommit, @NotNull CommitContext context) {
		boolean hasChanges = false;
		CommitEntry mainEntry = null;
		List entries = new ArrayList<>();

		for (RawCommit commit : (List<RawCommit>) commits) {
			// This runs before the null-state check, so a skipped commit with changes still counts
			// towards hasChanges.
			hasChanges = hasChanges | (commit.getChanges() != null);
			if (commit.getState() == null) {
				continue;
			}

			CommitEntry changeEntry = new CommitEntry(commit, context);
			entries.add(changeEntry);
			if (commit.isCurrent()) {
				// If several commits are current, the last one in list order wins.
				mainEntry = changeEntry;
			}
		}

		CommitEntry selectedEntry = null;
		// A selection is made only when some commit has changes. The index commit is wrapped on
		// its own and is not added to entries.
		if (hasChanges) {
			if (mainEntry != null) {
				selectedEntry = mainEntry;
			} else if (indexCommit != null && indexCommit.getState() != null) {
				selectedEntry = new CommitEntry(indexCommit, context);
			}
		}

		return new CommitEntrySet(entries, selectedEntry);
	}

	private final List entries;

	@Nullable
	private final CommitEntry selected;

	private final String commonName;

	private CommitEntrySet(List entries, @Nullable CommitEntry selected) {
		this.entries = entries;
		this.selected = selected;

		// Compute common name
		String name = null;
		// The status that all entries share. Null when empty or when they differ.
		for (CommitEntry entry : (List<CommitEntry>) entries) {
			if (name == null) {
				name = entry.getStatus();
			} else if (!name.equals(entry.getStatus())) {
				name = null;
				break;
			}
		}
		this.commonName = name;
	}

	public CommitEntry getSingleEntry() {
		// Null unless there is exactly one entry, whether there are none or several.
		return entries.size() == 1 ? (CommitEntry) entries.get(0) : null;
	}

	@Override
	@NotNull
	public List getEntries() {
		// Read-only view over the internal list, not a copy.
		return Collections.unmodifiableList(entries);
	}

	@Override
	@Nullable
	public String getCommonName() {
		return commonName;
	}

	@Nullable
	public CommitEntry getSelected() {
		return selected;
	}

	@Override
	public CommitItem getSingleItem() {
		return getSingleEntry();
	}
}
