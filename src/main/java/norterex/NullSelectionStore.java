/*
 * Selection store that keeps nothing: lookup always returns null and store discards its arguments.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class NullSelectionStore implements SelectionStore {
	@Override
	@Nullable
	public SelectionState lookup(@NotNull ViewKey filesKey) {
		return null;
	}

	@Override
	public void store(@NotNull ViewKey filesKey, @Nullable SelectionState state) {}
}
