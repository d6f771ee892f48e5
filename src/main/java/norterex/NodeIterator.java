/*
 * Walks an item tree depth first, keeping a list as an explicit stack of the items still to visit.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Walks an item and all items below it, parents before their children.
 */
public final class NodeIterator implements Iterator {
    private final List<ViewNode> pending = new ArrayList<>();

    public NodeIterator(@NotNull ViewNode root) {
        pending.add(root);
    }

    @Override
    public boolean hasNext() {
        return !pending.isEmpty();
    }

    @Override
    public Object next() {
        ViewNode node = pending.remove(pending.size() - 1);
        // Children are pushed last to first, so the first child is popped next and siblings come
        // out in their order.
        for (int i = node.children.size() - 1; i >= 0; i--) {
            pending.add(node.children.get(i));
        }
        return node;
    }
}
