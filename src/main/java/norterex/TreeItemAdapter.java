package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a TreeViewer shows of its model objects: their children and their text.
 */
public interface TreeItemAdapter {
    @NotNull
    List getChildren(Object node);

    @NotNull
    String getText(Object node);
}
