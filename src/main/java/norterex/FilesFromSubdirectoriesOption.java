/*
 * Toggle for showing files from subdirectories. It is enabled only while directories are shown.
 * Its selected state is resynced after each toggle and on every options-listener event.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class FilesFromSubdirectoriesOption extends ToggleAction {
	private final FileViewOptions prefs;

	public FilesFromSubdirectoriesOption(@NotNull FileViewOptions prefs, OptionsListeners listeners) {
		this.prefs = prefs;

		setText("Files from Subdirectories");
		setToolTip("If selected, files from subdirectories are shown.");
		setIcon(Icons.subdirectoryFiles());

		setToggle(true);

		syncState();
		listeners.addListener(parentState -> syncState());
	}

	@Override
	protected boolean isEnabled() {
		return prefs.isShowDirectories();
	}

	@Override
	protected boolean isExclusive() {
		return false;
	}

	@Override
	protected void toggle() {
		boolean newValue = !prefs.isShowSubdirectoryFiles();
		prefs.setShowSubdirectoryFiles(newValue);

		syncState();
	}

	private void syncState() {
		updateEnabled();
		if (prefs.isShowDirectories()) {
			setSelected(prefs.isShowSubdirectoryFiles());
		} else {
			// While directories are hidden, the toggle shows as selected but the stored preference
			// is left unchanged.
			setSelected(true);
		}
	}

}
