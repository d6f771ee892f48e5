package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One commit of the graph: its key, its row and column, and the routes that pass its row.
 */
public final class Node {
    private final Object key;
    private final NodeSpan span;
    private final Set routes = new LinkedHashSet();
    private final Set pendingEdges = new LinkedHashSet();
    private int row;
    private Integer column;
    private int maxColumn;

    public Node(@NotNull Object key) {
        this.key = key;
        span = new NodeSpan(key);
    }

    @NotNull
    public Object getKey() {
        return key;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    /**
     * The column, or -1 before the node is placed.
     */
    public int getColumn() {
        return column != null ? column.intValue() : -1;
    }

    public void setColumn(@Nullable Integer column) {
        this.column = column;
    }

    public boolean isPlaced() {
        return column != null;
    }

    public int getMaxColumn() {
        return maxColumn;
    }

    public void setMaxColumn(Integer maxColumn) {
        this.maxColumn = maxColumn.intValue();
    }

    @NotNull
    public NodeSpan getSpan() {
        return span;
    }

    /**
     * The routes drawn in this node's row.
     */
    @NotNull
    public Set getRoutes() {
        return routes;
    }

    /**
     * Routes that left the layout above this row and come back below it.
     */
    @NotNull
    public Set getPendingEdges() {
        return pendingEdges;
    }

    @Override
    public String toString() {
        return String.valueOf(key);
    }
}
