package norterex;

import org.jetbrains.annotations.NotNull;

public final class TreeFilters {
    private TreeFilters() {
    }

    /**
     * Makes the filter narrow the viewer's items whenever the filter text changes.
     */
    public static void apply(@NotNull TreeViewer viewer, @NotNull SearchFilter filter) {
        viewer.filter = filter;
    }
}
