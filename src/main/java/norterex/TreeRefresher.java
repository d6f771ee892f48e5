package norterex;

import org.jetbrains.annotations.NotNull;

public final class TreeRefresher {
    private TreeRefresher() {
    }

    /**
     * Brings the viewer's items in line with the content, keeping the items whose key is a model
     * node that stays.
     */
    public static void refresh(@NotNull TreeViewer viewer, @NotNull TreeContentProvider content, @NotNull ItemKeyFunction keys) {
        viewer.content = content;
        viewer.keys = keys;
        viewer.refresh();
    }
}
