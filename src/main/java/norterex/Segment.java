package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One piece of a route: it leads from the previous point to (row, column) at the anchor.
 */
public class Segment {
    private final SegmentType type;
    private final boolean connected;
    private int row;
    private int column;
    private Anchor anchor;

    public Segment(@NotNull SegmentType type, int row, int column, @NotNull Anchor anchor, boolean connected) {
        this.type = type;
        this.row = row;
        this.column = column;
        this.anchor = anchor;
        this.connected = connected;
    }

    @NotNull
    public SegmentType getType() {
        return type;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    @NotNull
    public Anchor getAnchor() {
        return anchor;
    }

    /**
     * False for a jump: nothing is drawn from the previous point.
     */
    public boolean isConnected() {
        return connected;
    }

    void extendTo(int row, int column, @NotNull Anchor anchor) {
        this.row = row;
        this.column = column;
        this.anchor = anchor;
    }

    @Override
    public String toString() {
        return type + "(" + row + "," + column + "," + anchor + ")";
    }
}
