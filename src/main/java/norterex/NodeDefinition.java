package norterex;

/**
 * How new items of a tree start out.
 */
public interface NodeDefinition {
    boolean isExpanded(Object node);
}
