package norterex;

/**
 * Told when the user expands or collapses an item.
 */
public interface ExpansionListener<T> {
    void onExpanded(T item);

    void onCollapsed(T item);
}
