package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The items of a tree, and the text that filters them.
 */
public interface TreeControl {
    /**
     * Every item, parents before their children.
     */
    @NotNull
    List getAllItems();

    void setFilterText(@NotNull String text);
}
