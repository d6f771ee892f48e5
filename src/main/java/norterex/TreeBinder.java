package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Binds a viewer's items to its model: new children are made by the builder, and a sortable
 * viewer sorts them.
 */
public final class TreeBinder {
    private TreeBinder() {
    }

    public static void bind(@NotNull TreeViewer viewer, @NotNull NodeBuilder builder, @NotNull SortOrder sorting) {
        viewer.builder = builder;
        viewer.sorting = sorting;
        viewer.refresh();
    }
}
