package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Narrows a tree to the items whose label matches the filter text.
 */
public abstract class SearchFilter<T extends ViewNode> {
    private SearchPattern pattern;

    @NotNull
    public abstract SearchPattern createPattern(@NotNull String filter);

    protected abstract String getLabel(@NotNull T item);

    /**
     * An empty text shows every item.
     */
    public void setFilter(@NotNull String text) {
        pattern = text.isEmpty() ? null : createPattern(text);
    }

    public boolean isActive() {
        return pattern != null;
    }

    /**
     * Puts the matching items into collected and the others into removed.
     */
    protected void collectMatches(TreeControl tree, Set collectedItems, List removedItems) {
        for (Object item : tree.getAllItems()) {
            if (pattern.matches(getLabel((T) item))) {
                collectedItems.add(item);
            }
            else {
                removedItems.add(item);
            }
        }
    }

    /**
     * A matching child keeps the items above it.
     */
    protected void collectChildMatches(List children, List removedItems, Set collectedItems) {
        for (Object child : children) {
            if (!collectedItems.contains(child)) {
                continue;
            }
            for (ViewNode parent = ((ViewNode) child).getParent(); parent != null; parent = parent.getParent()) {
                removedItems.remove(parent);
                collectedItems.add(parent);
            }
        }
    }

    /**
     * The items to hide, none while no filter text is set.
     */
    @NotNull
    List hiddenItems(@NotNull TreeControl tree, @NotNull List removedItems, @NotNull Set collectedItems) {
        if (pattern != null) {
            collectMatches(tree, collectedItems, removedItems);
        }
        return removedItems;
    }
}
