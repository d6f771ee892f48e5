package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Takes items dropped at a row of a list.
 */
public interface ReorderHandler {
    boolean canReorder(@NotNull List items, int insertAt);

    void reorder(@NotNull List items, int insertAt);

    boolean canMoveRange(@NotNull List items, int first, int last);

    void moveRange(@NotNull List items, int first, int last);
}
