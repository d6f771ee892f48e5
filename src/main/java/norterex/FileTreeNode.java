/*
 * Mutable node of the file tree, keyed by path and holding a fixed parent. FileTreeView edits its
 * children list directly. The entry and marked flag are cleared and refilled on each rebuild.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FileTreeNode {
	@NotNull final FilePath key;
	@Nullable final FileTreeNode parent;
	final List<FileTreeNode> children = new ArrayList<>();

	@Nullable FileEntry node;
	boolean marked;

	public FileTreeNode(@NotNull FilePath key, @Nullable final FileTreeNode parent) {
		this.key = key;
		this.parent = parent;
	}

	@Override
	public String toString() {
		// A leading "!" shows that no entry is attached.
		return (node == null ? "!" : "") + key;
	}
}
