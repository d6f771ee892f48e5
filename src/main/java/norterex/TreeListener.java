package norterex;

/**
 * Told of a tree's selection and of items the user expands or collapses.
 */
public interface TreeListener extends ViewListener, ExpansionListener<ViewNode> {
}
