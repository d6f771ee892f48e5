package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a TreeViewer shows of its model objects: their children and their text.
 */
public interface TreeItemAdapter {
    @NotNull
    List getChildren(Object node);

    @NotNull
    String getText(Object node);

    /**
     * The text of a viewer's status column.
     */
    @NotNull
    String getStatus(Object node);

    @Nullable
    CellStyle getStyle(Object node);
}
