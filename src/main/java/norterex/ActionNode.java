package norterex;

/**
 * What a NodeAction acts on.
 */
public interface ActionNode {
}
