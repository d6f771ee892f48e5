/*
 * Snapshot of a file view's items, root path, and expanded and selected paths. Only the expanded
 * set is copied; the item list and selected keys are kept by reference, so the caller's later
 * changes to them show through.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectionState {
	final List items;
	final FilePath root;
	final Set expandedItems;

	@NotNull
	final Set selectedKeys;

	public SelectionState(@NotNull List items, @Nullable FilePath root,
						  @NotNull Set expandedItems,
						  @NotNull Set selectedKeys) {
		this.items = items;
		this.root = root;
		this.expandedItems = new HashSet<>(expandedItems);
		this.selectedKeys = selectedKeys;
	}
}
