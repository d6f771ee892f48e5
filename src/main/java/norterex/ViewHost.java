package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a list view and its model.
 */
public interface ViewHost {
    @NotNull
    ItemModel getModel();
}
