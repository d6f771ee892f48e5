package norterex;

import java.util.Comparator;

/**
 * How a sortable TreeViewer sorts the children of a node.
 */
public enum SortOrder {
    /**
     * By text, ignoring case.
     */
    DEFAULT;

    Comparator<String> comparator() {
        return String.CASE_INSENSITIVE_ORDER;
    }
}
