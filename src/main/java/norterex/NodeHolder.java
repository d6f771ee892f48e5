package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One row of the log: it holds the node that the layout places in that row.
 */
public class NodeHolder {
    private final Node node;

    public NodeHolder(@NotNull Node node) {
        this.node = node;
    }

    @NotNull
    public Node getNode() {
        return node;
    }
}
