package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The result of splitting a row's routes. GraphLayouter reads whether a split was found and its
 * row; CommitRowLayout reads the routes split off and the center route they join.
 */
public final class EdgeSplit {
    private final Object first;
    private final Object second;

    public EdgeSplit(Boolean found, @Nullable Integer row) {
        first = found;
        second = row;
    }

    public EdgeSplit(List splitRoutes, @Nullable Route centerRoute) {
        first = splitRoutes;
        second = centerRoute;
    }

    public Object getFound() {
        return first;
    }

    public Object getRow() {
        return second;
    }

    public List getSplitRoutes() {
        return (List) first;
    }

    public Object getCenterRoute() {
        return second;
    }
}
