package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Picks the items a list shows.
 */
public interface ItemFilter {
    @NotNull
    List filter(@NotNull List items);
}
