package norterex;

import org.eclipse.swt.graphics.Point;

/**
 * Turns a graph position into pixels.
 */
public interface Transform {
    Point transform(int row, int column, Anchor anchor);
}
