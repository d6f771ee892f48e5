package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The ordering data of one node: its index (the node info value when that is a number) and the
 * index values that the nodes of the rows above linked into it. The first node that links it as
 * its first branch becomes its base.
 */
public final class NodeSpan {
    private final Object key;
    private final Map links = new LinkedHashMap();
    private Object value;
    private NodeSpan base;

    NodeSpan(Object key) {
        this.key = key;
    }

    public void setValue(@Nullable Object value) {
        this.value = value;
    }

    /**
     * Integer.MAX_VALUE when the node has no index.
     */
    public int getIndex() {
        return value instanceof Integer ? ((Integer) value).intValue() : Integer.MAX_VALUE;
    }

    public void link(NodeSpan child, int value, boolean first) {
        child.links.put(key, value);
        if (first && child.base == null) {
            child.base = this;
        }
    }

    /**
     * The index that the node of this key linked into this span with, Integer.MAX_VALUE if none.
     */
    public int indexOf(@Nullable Object key) {
        Integer index = (Integer) links.get(key);
        return index != null ? index.intValue() : Integer.MAX_VALUE;
    }

    @Nullable
    public NodeSpan getBase() {
        return base;
    }

    public int getCount() {
        return links.size();
    }
}
