/*
 * A callback on an SWT Tree; canVisit tells whether visit applies.
 */
package norterex;

import org.eclipse.swt.widgets.Tree;

public interface NodeVisitor {
    boolean canVisit();

    void visit(Tree tree);
}
