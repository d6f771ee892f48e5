/*
 * Saves and looks up a view's selection state by key. create returns the store that keeps nothing,
 * so its lookups always come back null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SelectionStore {
	static SelectionStore create() {
		return new NullSelectionStore();
	}

	@Nullable
	SelectionState lookup(@NotNull ViewKey filesKey);
	void store(@NotNull ViewKey filesKey, @Nullable SelectionState state);
}
