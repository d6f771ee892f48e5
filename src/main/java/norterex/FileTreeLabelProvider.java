/*
 * Renders each file tree node's style, name and status marker. A node without an entry gets no
 * style, text or status.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class FileTreeLabelProvider implements TreeLabelProvider<FileTreeNode> {
	final FileTreeView owner;

	FileTreeLabelProvider(FileTreeView owner) {
		this.owner = owner;
	}

	@Override
	@Nullable
	public CellStyle getStyle(FileTreeNode treeNode, RenderContext settings) {
		FileEntry node = treeNode.node;
		if (node == null) {
			return null;
		}

		StatusColors colors = null;
		if (node instanceof StatusEntry) {
			FileStatus status = ((StatusEntry)node).getStatusInfo().getStatus();
			// A status entry with a non-default status takes that status's colors; a default
			// status falls through to the marked or plain colors below.
			colors = status != FileStatus.DEFAULT ? StatusColors.forStatus(status, 0) : null;
		}
		if (colors == null) {
			// Also reached when the entry is not a status entry, or when forStatus returns null.
			colors = treeNode.marked ? StatusColors.MARKED : StatusColors.PLAIN;
		}

		return colors.toStyle(settings.getTheme(), false);
	}

	@Override
	public void writeText(FileTreeNode treeNode, RenderContext settings, TextBuilder text) {
		FileEntry node = treeNode.node;
		if (node == null) {
			return;
		}

		String label = node.getPath().getName();
		// An empty path name is shown as "." instead of blank text.
		text.append(label.length() > 0 ? label : ".");
	}

	@Override
	public void writeStatus(FileTreeNode treeNode, TextBuilder text) {
		FileEntry node = treeNode.node;
		if (node == null) {
			return;
		}

		// Entries that are not status entries render with the DEFAULT status.
		FileStatus status = FileStatus.DEFAULT;
		if (node instanceof StatusEntry) {
			status = ((StatusEntry)node).getStatusInfo().getStatus();
		}

		StatusRenderer.render(status, treeNode.marked, text);
	}
}
