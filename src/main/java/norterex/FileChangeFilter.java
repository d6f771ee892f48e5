/*
 * Base for node actions that work on the commit entries of a changes node. A node is applicable
 * only when it has a source and the subclass's matches accepts its entry set. Performing passes
 * that set to submit, which runs the subclass's handle through the executor, but only after
 * ActionGuard allows the action text for those entries under the current settings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

abstract class FileChangeFilter extends NodeAction {
	private final String filterText;
	private final SettingsSource settings;
	private final TaskExecutor executor;

	protected FileChangeFilter(@NotNull String text, @NotNull ChangesNode node, @NotNull SettingsSource settings, @NotNull TaskExecutor executor) {
		super(node);

		this.filterText = text;
		this.settings = settings;
		this.executor = executor;

		updateState();
	}

	@Override
	protected boolean isApplicable(@NotNull ActionNode node) {
		return acceptsNode((ChangesNode)node);
	}

	@Override
	protected void perform(@NotNull Object change) {
		dispatch((ChangesNode)change);
	}

	protected final boolean acceptsNode(@NotNull ChangesNode node) {
		if (node.getSource() == null) {
			return false;
		}

		return matches(node.getCommitEntries());
	}

	protected final void dispatch(@NotNull ChangesNode node) {
		submit(node.getCommitEntries());
	}

	protected void submit(CommitEntrySet changes) {
		if (!ActionGuard.allows(filterText, changes, settings.getSettings())) {
			// A refused guard means no task is handed to the executor at all.
			return;
		}

		// The executor receives the entry list along with the task that calls handle.
		executor.execute(changes.getEntries(), () -> handle(changes));
	}

	protected abstract boolean matches(@NotNull CommitEntrySet changes);

	protected abstract void handle(@NotNull CommitEntrySet changes);
}
