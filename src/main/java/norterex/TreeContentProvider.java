package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The children of a tree's model nodes, and their order.
 */
public interface TreeContentProvider<T> {
    List getChildren(@Nullable T node);

    int compare(T left, T right);
}
