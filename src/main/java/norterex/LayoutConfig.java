package norterex;

/**
 * The fixed parameters of GraphLayouter.
 */
public final class LayoutConfig {
    /**
     * Rows a route runs below its start before it is cut, and above its end where it returns.
     */
    public int getColumnSpacing() {
        return 1;
    }

    /**
     * The number of columns a row's table starts with.
     */
    public int getWidth() {
        return 0;
    }

    /**
     * Whether the first parent always gets its own route, even when another route leads there.
     */
    public boolean keepFirst() {
        return true;
    }

    /**
     * Routes to a parent this many rows below or more are cut and drawn with arrows.
     */
    public int getRowOffset() {
        return 40;
    }

    /**
     * The first column a reserved split column may take.
     */
    public int getStart() {
        return 0;
    }
}
