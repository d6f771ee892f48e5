package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What GraphLayouter knows of each commit beside the graph. The Log has no ordering of its own to
 * add: a commit has no info, so its span has no index and the children of a commit keep their
 * parent order, first parent first; and the layouter picks every column itself, without hints.
 */
public final class NodeInfoSource {
    @Nullable
    public Object getInfo(Object key) {
        return null;
    }

    @Nullable
    public Integer getColumnHint(Object key) {
        return null;
    }

    /**
     * Routes of one commit are kept in its parent order, left to right.
     */
    public boolean isCrossingResolutionEnabled() {
        return true;
    }
}
