package norterex;

/**
 * What a tree node's content is asked for.
 */
public enum ContentQuery {
    CHILDREN
}
