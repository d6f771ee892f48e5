package norterex;

import java.util.List;

/**
 * The items from the root down to a selected item.
 */
public final class SelectionPath {
    private final List<ViewNode> items;

    SelectionPath(List<ViewNode> items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public ViewNode get(int index) {
        return items.get(index);
    }
}
