package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the items of a tree's model objects as the definition says.
 */
public final class NodeBuilder {
    private final NodeDefinition definition;

    public NodeBuilder(@NotNull NodeDefinition definition) {
        this.definition = definition;
    }

    @NotNull
    ViewNode build(Object node) {
        ViewNode item = new ViewNode(node);
        item.expanded = definition.isExpanded(node);
        return item;
    }
}
