package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A filter keeping the items that accept takes, in their order.
 */
public abstract class PredicateFilter implements ItemFilter {
    protected abstract boolean accept(Object item);

    @NotNull
    @Override
    public List filter(@NotNull List items) {
        List accepted = new ArrayList();
        for (Object item : items) {
            if (accept(item)) {
                accepted.add(item);
            }
        }
        return accepted;
    }
}
