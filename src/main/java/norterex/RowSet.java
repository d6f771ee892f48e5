/*
 * Keeps the dropped rows in a copy made when the set is built, so later changes to the caller's
 * list do not reach it.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The rows a drop brings.
 */
public final class RowSet {
    private final List items;

    private RowSet(List items) {
        this.items = items;
    }

    @NotNull
    public static RowSet of(@NotNull List items) {
        return new RowSet(new ArrayList(items));
    }

    @NotNull
    public List getItems() {
        return items;
    }
}
