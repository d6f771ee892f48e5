/*
 * Adapts a TreeLabelProvider to the TreeItemAdapter a TreeViewer reads: text, status and style
 * come from the provider with one RenderContext built from the theme.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a viewer's model nodes through a label provider; their children come from the content
 * provider the TreeRefresher gives the viewer.
 */
public final class TreeViewerModel implements TreeItemAdapter {
    private final TreeLabelProvider labelProvider;
    private final RenderContext context;

    public TreeViewerModel(@NotNull TreeLabelProvider labelProvider, @NotNull TreeModelOptions options) {
        this.labelProvider = labelProvider;
        context = new RenderContext(options.getTheme());
    }

    @NotNull
    @Override
    public List getChildren(Object node) {
        // Always empty, so a viewer with this model gets children only from a content provider set
        // by TreeRefresher, which reconcile uses instead.
        return List.of();
    }

    @NotNull
    @Override
    public String getText(Object node) {
        TextBuilder text = new TextBuilder();
        // A null model node, as on an empty root, gives empty text without calling the provider.
        if (node != null) {
            labelProvider.writeText(node, context, text);
        }
        return text.toString();
    }

    @NotNull
    @Override
    public String getStatus(Object node) {
        TextBuilder text = new TextBuilder();
        if (node != null) {
            labelProvider.writeStatus(node, text);
        }
        return text.toString();
    }

    @Nullable
    @Override
    public CellStyle getStyle(Object node) {
        return node != null ? labelProvider.getStyle(node, context) : null;
    }
}
