package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the content of the tree's nodes: at once when it is at hand, else by loading it.
 */
public interface ItemAdapter<T> {
    /**
     * Null when the content has to be loaded first.
     */
    @Nullable
    ContentResult getContent(T node, ContentQuery request);

    void loadContent(T node, ContentQuery request, ContentCallback listener);

    void loadInto(T node, ContentCallback listener);
}
