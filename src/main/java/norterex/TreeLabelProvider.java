package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The text, status text and style of a tree's model nodes.
 */
public interface TreeLabelProvider<T> {
    @Nullable
    CellStyle getStyle(T node, RenderContext settings);

    void writeText(T node, RenderContext settings, TextBuilder text);

    void writeStatus(T node, TextBuilder text);
}
