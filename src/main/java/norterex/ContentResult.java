package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The content of a tree node: its children.
 */
public final class ContentResult {
    private final List items;

    public ContentResult(@NotNull List items) {
        this.items = items;
    }

    @NotNull
    public List getItems() {
        return items;
    }
}
