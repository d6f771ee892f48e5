/*
 * Adapts an ItemAdapter to a tree. Children come from the adapter's CHILDREN content only when it
 * is already at hand, in ItemOrder's order. Text is toString, and there is no status or style.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the content an ItemAdapter has at hand, in the given order, and each object's toString.
 */
public final class DefaultItemAdapter implements TreeItemAdapter {
    private final ItemAdapter adapter;
    private final ItemOrder order;

    public DefaultItemAdapter(@NotNull ItemAdapter adapter, @NotNull ItemOrder order) {
        this.adapter = adapter;
        this.order = order;
    }

    @NotNull
    @Override
    public List getChildren(Object node) {
        ContentResult result = adapter.getContent(node, ContentQuery.CHILDREN);
        // Null content means it has to be loaded first; until then the node shows no children, as
        // an empty immutable list.
        return result != null ? order.apply(result.getItems()) : List.of();
    }

    @NotNull
    @Override
    public String getText(Object node) {
        // String.valueOf gives "null" for a null node instead of throwing.
        return String.valueOf(node);
    }

    @NotNull
    @Override
    public String getStatus(Object node) {
        return "";
    }

    @Nullable
    @Override
    public CellStyle getStyle(Object node) {
        return null;
    }
}
