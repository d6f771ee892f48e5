/*
 * Toggle bound to the show-directories preference: toggling flips the stored value. The selected
 * state is resynced from the preference after each toggle and on every options-listener event, so
 * changes made elsewhere are reflected too.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ShowDirectoriesOption extends ToggleAction {
	private final FileViewOptions prefs;

	public ShowDirectoriesOption(@NotNull FileViewOptions prefs, OptionsListeners listeners) {
		this.prefs = prefs;

		setText("Show Directories");
		setToolTip("If selected, the directories will be shown.");
		setIcon(Icons.showDirectories());

		setToggle(true);

		syncState();
		listeners.addListener(parentState -> syncState());
	}

	@Override
	protected boolean isExclusive() {
		return false;
	}

	@Override
	protected void toggle() {
		boolean newValue = !prefs.isShowDirectories();
		prefs.setShowDirectories(newValue);

		syncState();
	}

	private void syncState() {
		setSelected(prefs.isShowDirectories());
	}

}
