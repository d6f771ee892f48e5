package norterex;

import org.eclipse.swt.widgets.Tree;

/**
 * The look of the program's trees: no header and no grid lines.
 */
public final class TreeStyles {
    private TreeStyles() {
    }

    public static void apply(Tree tree) {
        tree.setHeaderVisible(false);
        tree.setLinesVisible(false);
    }
}
