/*
 * Shows changed files as a directory tree in a TreeViewer. refresh rebuilds the FileTreeNode model
 * through buildTree, reusing the nodes of the previous root, and hands it to the viewer. It then
 * restores expanded paths and the selection by searching path keys, falling back to the first
 * item. The map of paths to file entries supplies each directory needed to link a change up to the
 * root. createViewer must run before any other method, since they all use viewer.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree view of the changed files, grouped by their directories.
 */
final class FileTreeView {
	@NotNull private final RepositoryContext context;
	@NotNull private final TreeModelOptions treeModel;

	private TreeViewer viewer;

	public FileTreeView(@NotNull RepositoryContext context, @NotNull TreeModelOptions treeModel) {
		this.context = context;
		this.treeModel = treeModel;
	}

	public void createViewer(Composite composite) {
		FileTreeLabelProvider labelProvider = new FileTreeLabelProvider(this);
		viewer = TreeViewer.create(composite, true, new Point(10, 10), new TreeViewerModel(labelProvider, treeModel));
		viewer.setRoot(new ViewNode(null));

		// The viewer stays disabled until refresh builds a non-null model root.
		viewer.setEnabled(false);
	}

	@Nullable
	public FileEntry getSelection() {
		ViewNode selection = (ViewNode) viewer.getSelectedItem();
		return selection != null ? ((FileTreeNode) selection.getNode()).node : null;
	}

	public void refresh(@NotNull List changes, @NotNull Map keyToNode,
						@Nullable FilePath selection,
						@NotNull Set expandedItems,
						boolean onlyOwn, @Nullable DisplayMode mode) {
		// The current model root is passed in so its nodes are reused rather than recreated.
		FileTreeNode modelRoot = buildTree(changes, onlyOwn, keyToNode, mode, context, (FileTreeNode) ((ViewNode) viewer.getRoot()).getNode());
		ViewNode viewerRoot = (ViewNode) viewer.getRoot();
		viewerRoot.setNode(modelRoot);
		viewer.setEnabled(modelRoot != null);

		TreeContentProvider contentProvider = new FileTreeContentProvider(this);
		// Items are keyed by their model node only while the root is expanded; otherwise the
		// refresher is given ItemKeyFunction.NONE.
		if (viewer.isExpanded((ViewNode) viewer.getRoot())) {
			TreeRefresher.refresh(viewer, contentProvider, item -> (FileTreeNode) ((ViewNode) item).getNode());
		} else {
			TreeRefresher.refresh(viewer, contentProvider, ItemKeyFunction.NONE);
		}

		if (modelRoot == null) {
			// With no changes the root's node is null, the viewer is disabled, and nothing is
			// expanded or selected.
			return;
		}

		// Restore expansion after refresh
		for (FilePath key : (Set<FilePath>) expandedItems) {
			ViewNode item = findItem(viewerRoot, key);
			if (item != null) {
				viewer.setExpanded(item, true);
			}
		}

		// Restore selection
		if (selection != null) {
			ViewNode selectedItem = findItem(viewerRoot, selection);
			if (selectedItem != null) {
				viewer.select(selectedItem);
			}
		}

		// Fall back to the first item if nothing is selected
		if (viewer.getSelectedItem() == null) {
			viewer.select((ViewNode) viewer.getFirstItem());
		}
	}

	public void addUpdateTask(@NotNull Runnable updateTask) {
		viewer.addUpdateTask(updateTask);
	}

	public void removeUpdateTask(@NotNull Runnable updateTask) {
		viewer.removeUpdateTask(updateTask);
	}

	public Control getControl() {
		return viewer.getControl();
	}

	public void setListener(TreeListener listener) {
		viewer.setListener(listener);
	}

	public boolean hasFocus() {
		return viewer.getTreeControl().isFocusControl();
	}

	public boolean isEmpty() {
		return viewer.isEmpty();
	}

	public void setVisible(boolean visible) {
		viewer.setVisible(visible);
	}

	public Set getSelectedNodes() {
		Set nodes = new HashSet<>();
		for (ViewNode item : (List<ViewNode>) viewer.getSelectedItems()) {
			// Asserts that every selected item carries an entry. This holds after buildTree,
			// because nodes left without an entry are removed.
			nodes.add(Assert.notNull(((FileTreeNode) item.getNode()).node));
		}
		return nodes;
	}

	/**
	 * Builds the directory tree for the given changes, reusing the nodes of the existing tree.
	 *
	 * @return the tree's root node, or null if there are no changes
	 */
	@Nullable
	private static FileTreeNode buildTree(List changes, boolean onlyOwn,
										  Map workAreaNodes, @Nullable DisplayMode displayMode, @NotNull RepositoryContext context,
										  @Nullable FileTreeNode existingRoot) {
		if (changes.isEmpty()) {
			// An empty change list discards the old tree entirely.
			return null;
		}

		// Collect existing nodes
		Map nodes = new HashMap<>();
		Set modifiedNodes = new HashSet<>();
		// Every old node is cleared so that any node whose entry is not set again during this pass
		// can be recognised as an orphan below.
		for (FileTreeNode oldNode : (List<FileTreeNode>) flatten(existingRoot)) {
			nodes.put(oldNode.key, oldNode);
			oldNode.node = null;
			oldNode.marked = false;
		}

		// Create nodes for all changes
		for (FileChange change : (List<FileChange>) changes) {
			// Each change attaches to the node of its directory, looked up in workAreaNodes. A
			// directory missing from the map yields a null entry, and getOrCreateNode then throws
			// NullPointerException.
			FileTreeNode node = getOrCreateNode((FileEntry) workAreaNodes.get(change.getFile().getDirectory()), workAreaNodes, nodes, modifiedNodes);

			if (change instanceof WorkingTreeChange) {
				WorkingTreeChange workingTreeChange = (WorkingTreeChange)change;
				boolean hasWorkingChanges = ChangeStates.isChanged(workingTreeChange.getState(), workingTreeChange.getPreviousState());
				boolean hasStagedChanges = ChangeStates.isStaged(workingTreeChange.getIndexState());
				// Working-tree changes mark their directory chain only in WORKING_TREE mode and
				// only when changed or staged. Commit changes mark it whenever their type is not
				// NONE.
				if (displayMode == DisplayMode.WORKING_TREE) {
					if (hasWorkingChanges || hasStagedChanges) {
						markAncestors(node);
					}
				}
			} else if (change instanceof CommitFileChange) {
				CommitFileChange commitChange = (CommitFileChange)change;
				if (commitChange.getChangeType() != ChangeType.NONE) {
					markAncestors(node);
				}
			}
		}

		// Add the further entries whose status passes the filter
		if (displayMode == DisplayMode.WORKING_TREE) {
			for (FilePath key : (Set<FilePath>) workAreaNodes.keySet()) {
				StatusEntry node = (StatusEntry) workAreaNodes.get(key);
				FileStatus status = node.getStatusInfo().getStatus();
				// Never adds anything when onlyOwn is true.
				if (!onlyOwn && StatusFilter.matches(status, context, false)) {
					getOrCreateNode(node, workAreaNodes, nodes, modifiedNodes);
				}
			}
		}

		// Remove orphan nodes
		for (FileTreeNode node : (List<FileTreeNode>) Lists.copy(flatten(existingRoot))) {
			// Only nodes from the old tree can still lack an entry here. Each one is detached from
			// its parent and dropped from the map, which also drops its subtree from view. The
			// root always regains its entry, because every chain built above ends at it, so the
			// parent assertion holds.
			if (node.node == null) {
				FileTreeNode parent = Assert.notNull(node.parent);
				parent.children.remove(node);
				nodes.remove(node.key);

				modifiedNodes.add(parent);
			}
		}

		// Sort the children of modified nodes
		for (FileTreeNode node : (List<FileTreeNode>) flatten((FileTreeNode) nodes.get(FilePath.ROOT))) {
			if (modifiedNodes.contains(node)) {
				// Only nodes whose children list changed are re-sorted, using the same path order
				// as the content provider.
				node.children.sort((child1, child2) -> PathOrder.COMPARATOR.compare(child1.key, child2.key));
			}
		}

		return Assert.notNull((FileTreeNode) nodes.get(FilePath.ROOT));
	}

	@NotNull
	private static List flatten(@Nullable FileTreeNode root) {
		// Breadth-first: the root comes first, then each level in child order.
		if (root == null) {
			return Collections.emptyList();
		}

		List result = new ArrayList<>();
		List queue = new LinkedList<>();
		queue.add(root);
		while (queue.size() > 0) {
			FileTreeNode node = (FileTreeNode) queue.remove(0);
			result.add(node);
			queue.addAll(node.children);
		}
		return result;
	}

	/**
	 * Returns the tree node for the entry's path. A node is filled in when it is missing, or when
	 * its entry was cleared at the start of the rebuild; its parents are filled in first by
	 * recursion, through each parent path's entry in allNodes. New nodes are appended to their
	 * parent's children, and the parent is flagged for sorting; reused nodes keep their place. A
	 * node already filled this pass must hold the same entry object. For example, path a/b/c on an
	 * empty tree creates the root, then a, then a/b, then a/b/c.
	 */
	private static FileTreeNode getOrCreateNode(@NotNull FileEntry node, @NotNull Map allNodes, @NotNull Map nodes, @NotNull Set modifiedNodes) {
		FilePath key = node.getPath();
		FileTreeNode fileTreeNode = (FileTreeNode) nodes.get(key);
		if (fileTreeNode == null || fileTreeNode.node == null) {
			FilePath parentKey = key.getParent();
			FileTreeNode parent = parentKey != null
					? getOrCreateNode(Assert.notNull((FileEntry) allNodes.get(parentKey)), allNodes, nodes, modifiedNodes)
					: null;

			if (fileTreeNode == null) {
				fileTreeNode = new FileTreeNode(key, parent);
				nodes.put(key, fileTreeNode);

				if (parent != null) {
					parent.children.add(fileTreeNode);
					modifiedNodes.add(parent);
				}
			}

			fileTreeNode.node = node;
		} else {
			Assert.check(fileTreeNode.node == node);
		}

		return fileTreeNode;
	}

	/**
	 * Marks the node and its ancestors, but stops at the first node that is
	 * already marked.
	 */
	private static void markAncestors(FileTreeNode node) {
		// Stopping here is enough: marking always climbs to the root, so a marked node's ancestors
		// are already marked.
		if (node.marked) {
			return;
		}

		node.marked = true;
		if (node.parent == null) {
			return;
		}

		markAncestors(node.parent);
	}

	@Nullable
	private static ViewNode findItem(@NotNull ViewNode parent, @NotNull FilePath key) {
		if (((FileTreeNode) parent.getNode()).key.equals(key)) {
			return parent;
		}

		for (ViewNode child : (List<ViewNode>) parent.getChildren()) {
			// Descends only into the first child whose key contains the target, following one
			// branch. It returns null when no child contains it.
			if (((FileTreeNode) child.getNode()).key.contains(key)) {
				return findItem(child, key);
			}
		}

		return null;
	}
}
