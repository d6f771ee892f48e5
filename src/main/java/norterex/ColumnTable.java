package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The columns of one row while it is laid out: slot i holds the route that passes the row in
 * column i, or null. The table starts with the routes of the row above; compact writes every
 * route's point in this row.
 */
public final class ColumnTable {
    private final int row;
    private final List slots = new ArrayList();
    private Integer reserved;

    private ColumnTable(int row) {
        this.row = row;
    }

    /**
     * The table of the row below prev, holding the routes of prev's row that have not joined
     * another route, each in the column it reached there.
     */
    @NotNull
    public static ColumnTable create(@NotNull Node prev, int width) {
        ColumnTable table = new ColumnTable(prev.getRow() + 1);
        while (table.slots.size() < width) {
            table.slots.add(null);
        }
        for (Route route : (Iterable<Route>) prev.getRoutes()) {
            if (route.getParent() != null) {
                continue;
            }
            int column = Route.lastEndOr(route, route.getFrom().getColumn());
            Assert.check(table.isFree(column));
            table.put(route, column);
        }
        return table;
    }

    /**
     * The slots in column order; with empty ones included, an empty slot is null.
     */
    @NotNull
    public List getSlots(boolean withEmpty) {
        List result = new ArrayList();
        for (Object route : slots) {
            if (route != null || withEmpty) {
                result.add(route);
            }
        }
        return result;
    }

    @Nullable
    public Integer columnOf(@NotNull Route route) {
        int index = slots.indexOf(route);
        return index >= 0 ? Integer.valueOf(index) : null;
    }

    /**
     * The first route into the node.
     */
    @Nullable
    public Route routeOf(@NotNull Node node) {
        List routes = routesOf(node);
        return routes.isEmpty() ? null : (Route) routes.get(0);
    }

    @NotNull
    public List routesOf(@NotNull Node node) {
        List routes = new ArrayList();
        for (Object route : slots) {
            if (route != null && ((Route) route).getTo() == node) {
                routes.add(route);
            }
        }
        return routes;
    }

    public boolean isFree(int column) {
        return column >= slots.size() || slots.get(column) == null;
    }

    /**
     * Takes the route out of the table. A placed route is done with the table: when it goes on
     * below, it ends here with an arrow down and comes back with assign.
     */
    public void setPlaced(@NotNull Route route, boolean placed) {
        Integer column = columnOf(route);
        if (column == null) {
            return;
        }
        slots.set(column.intValue(), null);
        if (placed && route.getTo().getRow() >= row) {
            route.arrowDownTo(row - 1, column.intValue(), Anchor.END);
        }
    }

    /**
     * Puts the route into the column, moving an occupant one to the right. Without a column, the
     * route continues below its start node when that column is free, else takes the first free
     * column that is not reserved.
     */
    public void assign(@NotNull Route route, @Nullable Integer column) {
        remove(route);
        if (column != null) {
            insert(route, column.intValue());
            return;
        }
        int start = route.getFrom().getColumn();
        if (route.getFrom().getRow() == row - 1 && start >= 0 && isFree(start) && !isReserved(start)) {
            put(route, start);
            return;
        }
        int free = 0;
        while (!isFree(free) || isReserved(free)) {
            free++;
        }
        put(route, free);
    }

    /**
     * Moves the route to the column. An occupant moves one to the right when insert is set, else
     * it takes the route's old column.
     */
    public void placeAt(@NotNull Route route, @NotNull Integer column, boolean insert) {
        Integer old = columnOf(route);
        if (old != null && old.intValue() == column.intValue()) {
            return;
        }
        remove(route);
        if (insert || old == null || isFree(column.intValue())) {
            insert(route, column.intValue());
        }
        else {
            slots.set(old.intValue(), slots.get(column.intValue()));
            slots.set(column.intValue(), route);
        }
    }

    /**
     * Inserts an empty column, moving the routes from there one to the right, and keeps it free.
     */
    public void reserve(int column) {
        if (column < slots.size()) {
            slots.add(column, null);
        }
        reserved = column;
    }

    /**
     * Keeps the base column free for the rest of the row; no column before start is reserved.
     */
    public void setBase(@Nullable Integer base, int start) {
        if (base != null) {
            reserved = Math.max(base.intValue(), start);
        }
    }

    /**
     * Drops the empty columns at the end and writes each route's point in this row: straight on in
     * the same column, a curve into another one, and a jump with an arrow up where a route comes
     * back.
     */
    public void compact() {
        while (!slots.isEmpty() && slots.get(slots.size() - 1) == null) {
            slots.remove(slots.size() - 1);
        }
        for (int column = 0; column < slots.size(); column++) {
            Route route = (Route) slots.get(column);
            if (route == null) {
                continue;
            }
            List segments = route.getSegments();
            Segment last = segments.isEmpty() ? null : (Segment) segments.get(segments.size() - 1);
            int lastColumn = last != null ? last.getColumn() : route.getFrom().getColumn();
            if (last != null && last.getType() == SegmentType.ARROW_DOWN) {
                route.jumpTo(row, column, Anchor.START);
                route.arrowUpTo(row, column, Anchor.MIDDLE);
            }
            else if (lastColumn == column) {
                route.lineTo(row, column, Anchor.START);
            }
            else {
                route.curveTo(row, column, Anchor.START);
            }
        }
    }

    private boolean isReserved(int column) {
        return reserved != null && reserved.intValue() == column;
    }

    private void remove(Route route) {
        Integer column = columnOf(route);
        if (column != null) {
            slots.set(column.intValue(), null);
        }
    }

    private void insert(Route route, int column) {
        if (isFree(column)) {
            put(route, column);
        }
        else {
            slots.add(column, route);
        }
    }

    private void put(Route route, int column) {
        while (slots.size() <= column) {
            slots.add(null);
        }
        slots.set(column, route);
    }
}
