package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Takes items dropped onto a list from another one.
 */
public interface MoveHandler {
    boolean canMove(@NotNull List items);

    void move(@NotNull List items);
}
