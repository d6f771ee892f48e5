/*
 * Feeds the file tree viewer: children come straight from the node's own live list, a null node
 * yields an empty list, and siblings compare by their path keys in the shared path order.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

class FileTreeContentProvider implements TreeContentProvider<FileTreeNode> {
	final FileTreeView owner;

	FileTreeContentProvider(FileTreeView owner) {
		this.owner = owner;
	}

	@Override
	public List getChildren(@Nullable FileTreeNode node) {
		if (node == null) {
			return Collections.emptyList();
		}

		return node.children;
	}

	@Override
	public int compare(FileTreeNode nodeA, FileTreeNode nodeB) {
		return PathOrder.COMPARATOR.compare(nodeA.key, nodeB.key);
	}
}
