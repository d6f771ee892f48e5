package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits of a log, newest first, with their parents. Each commit id is one key object, so
 * keys may be compared by identity. The timestamp of a commit is its position in the log, which
 * grows from every commit to its parents.
 */
public final class CommitGraph {
    private final Map nodes = new HashMap();
    private final Map parents = new HashMap();
    private final Map positions = new HashMap();
    private final List holders = new ArrayList();

    /**
     * Adds the next commit of the log; its parents must follow it.
     */
    public void add(@NotNull String id, @NotNull List<String> parentIds) {
        Node node = getOrCreate(id);
        List keys = new ArrayList();
        for (String parentId : parentIds) {
            keys.add(getOrCreate(parentId).getKey());
        }
        parents.put(node.getKey(), keys);
        positions.put(node.getKey(), Long.valueOf(holders.size()));
        holders.add(new NodeHolder(node));
    }

    /**
     * The rows, one holder per added commit, in log order.
     */
    @NotNull
    public List getHolders() {
        return holders;
    }

    @NotNull
    public Node getNode(Object key) {
        return (Node) Assert.notNull(nodes.get(key));
    }

    /**
     * The parents of the commit, first parent first; empty for a commit not in the log.
     */
    @NotNull
    public List getParents(Object key) {
        List keys = (List) parents.get(key);
        return keys != null ? keys : Collections.emptyList();
    }

    @Nullable
    public Long getTimestamp(Object key) {
        return (Long) positions.get(key);
    }

    private Node getOrCreate(String id) {
        Node node = (Node) nodes.get(id);
        if (node == null) {
            node = new Node(id);
            nodes.put(id, node);
        }
        return node;
    }
}
