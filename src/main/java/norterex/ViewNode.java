package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An item of a TreeViewer: it shows one model object and holds the items of its children.
 */
public class ViewNode {
    final List<ViewNode> children = new ArrayList<>();
    ViewNode parent;
    TreeViewer viewer;
    TreeItem item;
    boolean expanded;
    private Object node;

    public ViewNode(@Nullable Object node) {
        this.node = node;
    }

    @Nullable
    public Object getNode() {
        return node;
    }

    public void setNode(@Nullable Object node) {
        this.node = node;
    }

    @Nullable
    public ViewNode getParent() {
        return parent;
    }

    @NotNull
    public List getChildren() {
        return children;
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Shows the model object's text again.
     */
    public void refresh() {
        if (viewer != null && item != null && !item.isDisposed()) {
            viewer.updateItem(this);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(node);
    }
}
