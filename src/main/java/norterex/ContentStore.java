package norterex;

import java.util.ArrayList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of the repository tree's nodes: the groups and repositories below each node. All of
 * it is at hand in the model, so a load only hands it on later, on the UI thread.
 */
public final class ContentStore {
    @Nullable
    public ContentResult fetch(@NotNull RepositoryNode node, @NotNull ContentQuery request) {
        return new ContentResult(new ArrayList(node.getChildren()));
    }

    /**
     * The open repositories and the full scan flag matter to a store that scans directories; this
     * one lists the model's nodes.
     */
    public void load(@NotNull RepositoryNode node, @NotNull ContentQuery request, @NotNull ContentCallback callback, @NotNull Map openNodes, boolean fullScan) {
        ContentResult result = fetch(node, request);
        UiThread.invokeLater(() -> callback.onContent(result));
    }

    public void loadInto(@NotNull RepositoryNode node, @NotNull ContentCallback callback) {
        callback.onContent(fetch(node, ContentQuery.CHILDREN));
    }
}
