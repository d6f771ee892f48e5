package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The list a toolbar edits, and how it makes new items.
 */
public interface ListSource<T> {
    @NotNull
    TrackedList getList();

    /**
     * Lets the user make a new item, a copy of the given one or a fresh one for null, and hands it
     * to the callback.
     */
    void edit(@NotNull ControlGroup controls, @Nullable T item, @NotNull Callback callback);

    /**
     * Runs the callback for the item once the user agreed; without a question of its own, at once.
     */
    default void confirmAndRun(T item, ControlGroup controls, Runnable callback) {
        callback.run();
    }
}
