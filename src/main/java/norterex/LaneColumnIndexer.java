package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Columns by first-parent lanes: a commit takes the lane of a child whose first parent it is, else
 * the lowest free lane, and hands its lane on to its own first parent.
 */
public final class LaneColumnIndexer implements ColumnIndexer {
    private final CommitGraph graph;
    private final Map lanes = new HashMap();

    public LaneColumnIndexer(@NotNull CommitGraph graph) {
        this.graph = graph;
        List open = new ArrayList();
        for (Object item : graph.getHolders()) {
            Object key = ((NodeHolder) item).getNode().getKey();
            int lane = open.indexOf(key);
            if (lane < 0) {
                lane = open.indexOf(null);
            }
            if (lane < 0) {
                lane = open.size();
                open.add(null);
            }
            for (int i = 0; i < open.size(); i++) {
                if (open.get(i) == key) {
                    open.set(i, null);
                }
            }
            lanes.put(key, lane);
            List parents = graph.getParents(key);
            open.set(lane, parents.isEmpty() ? null : parents.get(0));
        }
    }

    @Override
    public int columnOf(Object item) {
        Integer lane = (Integer) lanes.get(item);
        return lane != null ? lane.intValue() : 0;
    }

    /**
     * The row after the parent's: the edge is done from there on.
     */
    @Override
    public int columnBetween(Object child, Object parent) {
        Long position = graph.getTimestamp(parent);
        return position != null ? position.intValue() + 1 : Integer.MAX_VALUE;
    }
}
