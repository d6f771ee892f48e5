/*
 * Assigns every node of a commit graph a row and a column, and routes the edges between
 * consecutive rows through slot columns, working down the holder list one row at a time. layout
 * sets rows from list order and places the first node at its hint or column 0. For every later
 * node it builds a ColumnTable from the previous node and runs a fixed sequence: carry pending
 * edges down, park routes that start a long run, add routes toward the previous node's parents,
 * settle slot order, choose the node's column, then store the table's routes and link the extra
 * edges. Each step reads and changes the shared ColumnTable and the Node route and pending-edge
 * collections, so the call order in layout is load-bearing. An optional debug directory receives
 * text dumps of the partial layout.
 */
package norterex;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.syntevo.base.io.PathUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out the log graph row by row, assigning columns to nodes and routes.
 */
public class GraphLayouter {
    // Activate #dumpGraphState by settings property
    private static final Logger LOG = LoggerFactory.get("sc.log.graph");
    private static final Logger STATISTICS_LOG = LoggerFactory.get("sc.log.graph.statistics");
    /**
     * Read once at class load; when null, dumpGraphState writes nothing but still advances
     * dumpCounter.
     */
    private static final String debugDir = Preferences.getString("log.graph.debugDir", null);
    /**
     * Shared result meaning no slot was found or no move was needed; its row is null.
     */
    private static final EdgeSplit NOT_FOUND = new EdgeSplit(Boolean.FALSE, null);
    /**
     * Gives each layouter a distinct instanceId, which only appears in dump file names.
     */
    private static int instanceCount = 0;
    private final CommitGraph graph;
    private final LayoutConfig config;
    private final NodeInfoSource nodeInfo;
    /**
     * Orders pending edges before placeReturningEdges walks them, so placement within a row is
     * deterministic.
     */
    private final Comparator routeComparator;
    private final int instanceId;
    /**
     * Row distance kept between a distant route's index range and the rows of its two ends.
     */
    private final int columnSpacing;
    /**
     * Counts every dumpGraphState call, including those that write nothing, so dump file numbers
     * show call order.
     */
    private int dumpCounter;

    public GraphLayouter(@NotNull CommitGraph graph, @NotNull LayoutConfig config, @NotNull NodeInfoSource nodeInfo) {
        this.config = config;
        this.nodeInfo = nodeInfo;
        this.graph = graph;
        routeComparator = new RouteComparator(graph);
        instanceId = instanceCount++;
        columnSpacing = config.getColumnSpacing();
    }

    /**
     * Requires a fresh state: no holder done and no node placed. Each holder is marked done in
     * list order as soon as its row is finished.
     */
    public void layout(@NotNull LayoutState state) {
        List holders = state.getHolders();
        Set keys = collectNodeIds(holders);
        dumpGraphState("initialization", state);
        Assert.check(state.getDone().isEmpty());
        for (NodeHolder holder : (List<NodeHolder>) state.getHolders()) {
            Assert.check(!holder.getNode().isPlaced());
        }
        // Always 0 here because of the check above; kept for the statistics line.
        int doneBefore = state.getDone().size();
        long startTime = System.currentTimeMillis();
        int holderCount = holders.size();
        // All rows are set before any placement, because later steps compare getRow() of nodes
        // further down, for example the distance test in planParentEdges and the row test in
        // collectChildLinks.
        for (int i = 0; i < holderCount; i++) {
            ((NodeHolder) holders.get(i)).getNode().setRow(i);
        }
        int rowCount = holders.size();
        for (int i = 0; i < rowCount; i++) {
            NodeHolder holder = (NodeHolder) holders.get(i);
            Node node = holder.getNode();
            applyNodeInfo(node);
            Integer hint = nodeInfo.getColumnHint(node.getKey());
            // The first row has no predecessor and no ColumnTable, so its column is simply the
            // hint, or 0 without one.
            if (i == 0) {
                collectChildLinks(node, i);
                node.setColumn(hint != null ? hint.intValue() : 0);
                updateMaxColumn(node);
                state.markDone(holder);
            } else {
                Node prev = ((NodeHolder) holders.get(i - 1)).getNode();
                inheritPath(node, prev);
                // A fresh table derived from the previous row and bounded by the configured width;
                // every following step in this row edits it.
                ColumnTable columns = ColumnTable.create(prev, config.getWidth());
                moveMergedEdges(prev, node, columns);
                // Must run before shiftConflictingEdges and computeRowPosition, which inspect the
                // slots that include these new routes.
                ParentCandidates candidates = planParentEdges(prev, node, columns, keys);
                shiftConflictingEdges(prev, columns);
                collectChildLinks(node, i);
                // A found split carries either a slot number (taken as the base row) or null after
                // the node's own route was moved; in the null case nextFreeRow looks for a base
                // itself.
                EdgeSplit split = computeRowPosition(prev, node, columns);
                Integer splitRow;
                if ((Boolean) split.getFound()) {
                    splitRow = (Integer) split.getRow();
                } else {
                    splitRow = null;
                }
                // Uses the split slot if there is one; otherwise, for a node with two or more
                // parents, the slot right after its own route when that slot is free; otherwise
                // null.
                Integer baseRow = nextFreeRow(node, columns, splitRow);
                // Done before the table is compacted, so that exactly one route into the node
                // stays placed and relinkEdges can later attach the detached ones to it.
                List detached = detachExtraEdges(node, columns);
                PlacementResult placements = createEdgePlacements(candidates, prev, node, columns);
                columns.setBase(baseRow, config.getStart());
                placeReturningEdges(node, columns);
                // Compacting comes before computeColumn, so the node's column refers to the
                // compacted slot positions.
                columns.compact();
                node.setColumn(computeColumn(node, columns, hint));
                // The node's routes are replaced wholesale by the table's routes; linkPlacements
                // and relinkEdges run afterwards, so the routes they add are kept.
                node.getRoutes().clear();
                node.getRoutes().addAll(columns.getSlots(false));
                linkPlacements(prev, node, columns, placements);
                relinkEdges(prev, node, columns, detached);
                // Runs after all routes of the row are final, because the maximum is taken over
                // them.
                updateMaxColumn(node);
                dumpGraphState("row-done", state);
                state.markDone(holder);
            }
        }
        int doneAfter = state.getDone().size();
        long endTime = System.currentTimeMillis();
        STATISTICS_LOG.info("Layouting of " + (doneAfter - doneBefore) + " lines took " + (endTime - startTime) + "ms");
    }

    /**
     * Links the span of every parent of the node that is not placed yet, or is placed in a later
     * row, to the node's span at the index captured before the loop. Only the first parent in
     * graph order is linked with the flag set to true.
     */
    private void collectChildLinks(Node node, int row) {
        int value = node.getSpan().getIndex();
        List children = graph.getParents(node.getKey());
        for (int childPos = 0; childPos < children.size(); childPos++) {
            Object child = children.get(childPos);
            Node childNode = graph.getNode(child);
            if (!childNode.isPlaced() || childNode.getRow() > row) {
                NodeSpan span = childNode.getSpan();
                span.setValue(nodeInfo.getInfo(child));
                node.getSpan().link(span, value, childPos == 0);
            }
        }
    }

    private void applyNodeInfo(Node node) {
        node.getSpan().setValue(nodeInfo.getInfo(node.getKey()));
    }

    private void inheritPath(Node node, Node prev) {
        node.getPendingEdges().addAll(prev.getPendingEdges());
    }

    /**
     * Marks the previous node's own route placed, then parks routes whose minIndex equals the
     * previous row as pending. Example with spacing 1: a route created while the previous row was
     * 4 got minIndex 5, so it is parked while placing row 6 and returns at its maxIndex row.
     */
    private void moveMergedEdges(Node prev, Node node, ColumnTable columns) {
        Route route = columns.routeOf(prev);
        if (route != null) {
            columns.setPlaced(route, true);
        }
        int row = prev.getRow();
        for (Route edge : (Iterable<Route>) prev.getRoutes()) {
            Integer minIndex = edge.getMinIndex();
            if (minIndex != null && minIndex.intValue() == row) {
                columns.setPlaced(edge, true);
                node.getRoutes().remove(edge);
                node.getPendingEdges().add(edge);
            }
        }
    }

    /**
     * Sorts the previous node's parents by the position of this node's key in their spans. A new
     * route goes to the first parent when keepFirst is set, and to every parent that has no
     * reverse route among the non-active slots. The other parents are returned with those grouped
     * routes for createEdgePlacements.
     */
    private ParentCandidates planParentEdges(Node prev, Node node, ColumnTable columns, Set keys) {
        Object prevKey = prev.getKey();
        Object nodeKey = node.getKey();
        List children = Lists.sorted(graph.getParents(prevKey), (left, right) -> IntCompare.compare(
                graph.getNode(left).getSpan().indexOf(nodeKey), graph.getNode(right).getSpan().indexOf(nodeKey)));
        // With no parents there is nothing to route, and the empty candidates make
        // createEdgePlacements and linkPlacements do nothing.
        if (children.isEmpty()) {
            return new ParentCandidates(Collections.emptyList(), Collections.emptyMap());
        }
        Map edgesByChild = groupEdgesByParent(prev, children, columns.getSlots(false));
        List selected = new ArrayList<>();
        if (config.keepFirst()) {
            selected.add(children.get(0));
        }
        for (Object child : children) {
            // A parent already reached by a reverse route gets no new route; it stays in the
            // remaining list.
            boolean reverse = false;
            List edges = (List) edgesByChild.get(child);
            if (edges != null) {
                for (Route edge : (List<Route>) edges) {
                    reverse |= edge.isReverse();
                }
            }
            if (!reverse && !selected.contains(child)) {
                selected.add(child);
            }
        }
        for (Object child : selected) {
            Node childNode = graph.getNode(child);
            boolean contains = keys.contains(childNode.getKey());
            // children far enough below get a route with bounded indices
            boolean distant = (contains ? childNode.getRow() : keys.size()) >= prev.getRow() + config.getRowOffset();
            Route edge = createEdge(prev, childNode, !distant);
            if (distant) {
                // Example with spacing 1: previous row 2, parent row 9 gives index range 3 to 8. A
                // parent outside the key set gets no upper bound.
                edge.setMinIndex(prev.getRow() + columnSpacing);
                if (contains) {
                    edge.setMaxIndex(childNode.getRow() - columnSpacing);
                }
            }
            columns.assign(edge, nodeInfo.getColumnHint(childNode.getKey()));
            prev.getRoutes().add(edge);
        }
        // Exactly the parents not selected above; with keepFirst the first parent is never among
        // them.
        List remaining = new ArrayList<>(children);
        remaining.removeAll(selected);
        return new ParentCandidates(remaining, edgesByChild);
    }

    /**
     * For each remaining parent, takes its leftmost placed reverse route and, unless that parent
     * is the node itself, constrains it between the previous node and this node.
     */
    private PlacementResult createEdgePlacements(ParentCandidates candidates, Node prev, Node node, ColumnTable columns) {
        Map edgeByChild = new HashMap<>();
        for (Object child : candidates.remainingNodes) {
            // A remaining parent was left out precisely because it had a reverse route, so a
            // placed one is expected here.
            Route edge = Assert.notNull(pickBestEdge(columns, (List) candidates.edgesByNode.get(child)));
            edgeByChild.put(child, edge);
            if (node.getKey() != child) {
                edge.constrainBetween(prev, node);
            }
        }
        return new PlacementResult(candidates.remainingNodes, edgeByChild);
    }

    /**
     * Returns the reverse edge with the lowest column, or null if none is placed.
     */
    @Nullable
    private Route pickBestEdge(@NotNull ColumnTable columns, @NotNull List edges) {
        Route best = null;
        int bestColumn = -1;
        for (Route edge : (List<Route>) edges) {
            if (!edge.isReverse()) {
                continue;
            }
            Integer column = columns.columnOf(edge);
            if (column == null) {
                continue;
            }
            int value = column;
            // Strict comparison keeps the earliest edge on a tie. Example: reverse edges at
            // columns 4, 2, 2 give the first edge at column 2.
            if (best != null && value >= bestColumn) {
                continue;
            }
            best = edge;
            bestColumn = value;
        }
        return best;
    }

    @NotNull
    private EdgeSplit computeRowPosition(Node prev, Node node, ColumnTable columns) {
        if (nodeInfo.isCrossingResolutionEnabled()) {
            resolveCrossings(prev, columns);
        }
        EdgeSplit childSplit = NOT_FOUND;
        for (Object child : graph.getParents(prev.getKey())) {
            Node childNode = graph.getNode(child);
            int childIndex = childNode.getSpan().getIndex();
            int keyIndex = childNode.getSpan().indexOf(prev.getKey());
            // The condition is for a parent with no base and a count above one whose span index
            // differs from the position of the previous key. Each later match overwrites the
            // earlier result, using the previous node's maximum column as the preferred slot.
            if (childNode.getSpan().getBase() == null && childNode.getSpan().getCount() > 1 && childIndex != keyIndex) {
                childSplit = findFreeSlot(childNode, columns, prev.getMaxColumn());
            }
        }
        for (Route route : (List<Route>) columns.getSlots(false)) {
            if (route.getTo() == node) {
                if (node.getSpan().getBase() != null) {
                    return findFreeSlot(node, columns, null);
                }
                return childSplit;
            }
        }
        return findFreeSlot(node, columns, null);
    }

    /**
     * Scans slots in order for routes into the previous node's first parent, moving reverse ones
     * that lie right of the previous node's maximum column onto that column. The scan stops at the
     * previous node's own route, so only routes in earlier slots move.
     */
    private void shiftConflictingEdges(Node prev, ColumnTable columns) {
        List children = graph.getParents(prev.getKey());
        if (children.isEmpty()) {
            return;
        }
        Object firstChild = children.get(0);
        for (Route route : (List<Route>) columns.getSlots(false)) {
            if (route.getTo().getKey() != firstChild) {
                continue;
            }
            if (route.getFrom() == prev) {
                break;
            }
            if (Assert.notNull(columns.columnOf(route)) > prev.getMaxColumn() && route.isReverse()) {
                columns.placeAt(route, prev.getMaxColumn(), true);
            }
        }
    }

    /**
     * Moves routes so that their slot order follows the order of the children, repeating until stable.
     */
    private void resolveCrossings(Node prev, ColumnTable columns) {
        Object key = prev.getKey();
        List children = Lists.sorted(graph.getParents(key), Comparator.comparingInt(childKey -> graph.getNode(childKey).getSpan().getIndex()));
        if (children.size() <= 1) {
            return;
        }
        boolean changed;
        // Each pass stops at the first move and starts again from the first parent, since placeAt
        // changes slot positions. The loop ends after a pass that moves nothing. Example: parent A
        // (index 0) at slot 3 and parent B (index 1) at slot 1 move B to slot 4.
        do {
            changed = false;
            int lastSlot = -1;
            for (int childPos = 0; childPos < children.size() && !changed; childPos++) {
                Object child = children.get(childPos);
                List slots = columns.getSlots(true);
                int slot = 0;
                while (slot < slots.size()) {
                    Route route = (Route) slots.get(slot);
                    if (route == null || route.getTarget() != child) {
                        slot++;
                        continue;
                    }
                    // Only the first slot holding a route to this parent is compared. An equal
                    // slot counts as in order.
                    if (slot >= lastSlot) {
                        lastSlot = slot;
                    } else {
                        columns.placeAt(route, lastSlot + 1, true);
                        changed = true;
                    }
                    break;
                }
            }
        } while (changed);
    }

    /**
     * Finds a slot for the route into the given node between the routes of its lower and higher ordered siblings.
     */
    @NotNull
    private EdgeSplit findFreeSlot(Node node, ColumnTable columns, @Nullable Integer preferred) {
        int index = node.getSpan().getIndex();
        // A span index of Integer.MAX_VALUE yields NOT_FOUND at once, so nothing moves.
        if (index == Integer.MAX_VALUE) {
            return NOT_FOUND;
        }
        List slots = columns.getSlots(true);
        Object key = node.getKey();
        Route own = null;
        int ownSlot = -1;
        int lowerBound = -1;
        int upperBound = Integer.MAX_VALUE;
        // lowerBound ends just after the last route whose target ranks the node's key lower;
        // upperBound is the first route ranking it higher. Example: slots [X index 0, empty, own,
        // Y index 3] with node index 2 give lowerBound 1 and upperBound 3.
        for (int slot = 0; slot < slots.size(); slot++) {
            Route route = (Route) slots.get(slot);
            if (route != null) {
                if (route.getTo() == node) {
                    ownSlot = slot;
                    own = route;
                } else {
                    int otherIndex = route.getTo().getSpan().indexOf(key);
                    if (otherIndex < index) {
                        lowerBound = slot + 1;
                    }
                    if (otherIndex > index && upperBound == Integer.MAX_VALUE) {
                        upperBound = slot;
                    }
                }
            }
        }
        // Without an own route it searches down from upperBound to lowerBound for an empty slot,
        // otherwise reserves upperBound. The slot number is returned as the split row.
        if (own == null) {
            if (upperBound == Integer.MAX_VALUE) {
                return NOT_FOUND;
            }
            for (int slot = upperBound; slot >= Math.max(0, lowerBound); slot--) {
                if (slots.get(slot) == null) {
                    return new EdgeSplit(Boolean.TRUE, slot);
                }
            }
            columns.reserve(upperBound);
            return new EdgeSplit(Boolean.TRUE, upperBound);
        }
        // gapStart and gapEnd bound the run of empty slots around the own route.
        int gapStart;
        for (gapStart = ownSlot; gapStart > 0 && slots.get(gapStart - 1) == null; gapStart--) {
        }
        int gapEnd;
        for (gapEnd = ownSlot; gapEnd < slots.size() - 1 && slots.get(gapEnd + 1) == null; gapEnd++) {
        }
        int target;
        // A preferred slot inside that run means no move; inside the bounds it becomes the target;
        // otherwise upperBound does, if it exists.
        if (preferred != null) {
            if (gapStart <= preferred.intValue() && preferred.intValue() <= gapEnd) {
                return NOT_FOUND;
            }
            if (lowerBound <= preferred.intValue() && preferred.intValue() <= upperBound) {
                target = preferred;
            } else {
                if (upperBound == Integer.MAX_VALUE) {
                    return NOT_FOUND;
                }
                target = upperBound;
            }
        } else {
            // Without a preference, an own route already between the bounds stays put; otherwise
            // it moves to upperBound, or to lowerBound when no upper bound exists.
            if (lowerBound <= ownSlot && (ownSlot <= upperBound || upperBound == Integer.MAX_VALUE)) {
                return NOT_FOUND;
            }
            target = upperBound != Integer.MAX_VALUE ? upperBound : lowerBound;
        }
        columns.placeAt(own, target, true);
        // Found but with a null row: the route has moved, and layout falls back to nextFreeRow for
        // its base.
        return new EdgeSplit(Boolean.TRUE, null);
    }

    @Nullable
    private Integer nextFreeRow(Node node, ColumnTable columns, @Nullable Integer row) {
        if (row != null) {
            return row;
        }
        if (graph.getParents(node.getKey()).size() < 2) {
            return null;
        }
        Route route = columns.routeOf(node);
        if (route == null) {
            return null;
        }
        Integer column = columns.columnOf(route);
        if (column == null) {
            return null;
        }
        int next = column.intValue() + 1;
        if (!columns.isFree(next)) {
            return null;
        }
        return next;
    }

    private void placeReturningEdges(@NotNull Node node, @NotNull ColumnTable columns) {
        // Pending edges are handled in routeComparator order. Only those whose maxIndex equals the
        // node's row are placed here and leave the pending set.
        for (Route route : (List<Route>) sortRoutes(node.getPendingEdges())) {
            Integer maxIndex = route.getMaxIndex();
            if (maxIndex != null && maxIndex.intValue() == node.getRow()) {
                // The column comes from findFirstGap, which orders slots by the position of this
                // node's key in each target's span.
                columns.assign(route, findFirstGap(route.getTo(), node, null, columns));
                node.getPendingEdges().remove(route);
            }
        }
    }

    /**
     * Keeps one route into the node (preferably a reverse one) and unplaces the others.
     */
    private List detachExtraEdges(Node node, ColumnTable columns) {
        List routes = columns.routesOf(node);
        if (routes.size() <= 1) {
            return Collections.emptyList();
        }
        Route kept = null;
        for (Route route : (List<Route>) routes) {
            if (route.isReverse()) {
                kept = route;
                break;
            }
        }
        if (kept == null) {
            kept = (Route) routes.get(0);
        }
        List detached = new ArrayList<>();
        for (Route route : (List<Route>) routes) {
            if (route == kept) {
                continue;
            }
            // Unplaced routes are returned so relinkEdges can attach them to the kept route once
            // the table is final.
            columns.setPlaced(route, false);
            detached.add(route);
        }
        return detached;
    }

    /**
     * For each remaining parent, adds a new non-adjacent route from the previous node that shares
     * the chosen route's column at the previous row and curves to that column at this row. Its
     * value slot is overridden by the chosen route's, except for the node itself when it is the
     * previous node's first parent.
     */
    private void linkPlacements(Node prev, Node node, @NotNull ColumnTable columns, @NotNull PlacementResult placements) {
        List children = graph.getParents(prev.getKey());
        for (Object child : placements.nodes) {
            Route placed = (Route) Assert.notNull(placements.edgeByNode.get(child));
            int column = Assert.notNull(columns.columnOf(placed));
            Route edge = createEdge(prev, graph.getNode(child), false);
            edge.setColumn(prev.getRow(), placed);
            edge.curveTo(node.getRow(), column, Anchor.START);
            if (node.getKey() != child) {
                edge.getValueSlot().setOverriddenBy(placed.getValueSlot());
            } else if (children.size() < 1 || children.get(0) != child) {
                edge.getValueSlot().setOverriddenBy(placed.getValueSlot());
            }
            prev.getRoutes().add(edge);
            node.getRoutes().add(edge);
        }
    }

    /**
     * Each detached route is drawn straight to its last end column at the previous row, then
     * curved into the kept route's column at this row, sharing that route's column at the previous
     * row.
     */
    private void relinkEdges(@NotNull Node prev, @NotNull Node node, @NotNull ColumnTable columns, @NotNull List detached) {
        for (Route route : (List<Route>) detached) {
            // -1 marks a route with no earlier end; such a route must start at the previous node
            // and begins at its maximum column.
            int startColumn = Route.lastEndOr(route, -1);
            if (startColumn == -1) {
                Assert.check(prev == route.getFrom());
                startColumn = prev.getMaxColumn();
            }
            Assert.check(columns.columnOf(route) == null);
            Route target = Assert.notNull(columns.routeOf(route.getTo()));
            int prevRow = prev.getRow();
            int nodeRow = node.getRow();
            int targetColumn = Assert.notNull(columns.columnOf(target));
            route.lineTo(prevRow, startColumn, Anchor.END);
            route.curveTo(nodeRow, targetColumn, Anchor.START);
            route.setColumn(prevRow, target);
            node.getRoutes().add(route);
        }
    }

    /**
     * The maximum only grows: it starts from the node's stored value and takes the largest
     * computeFreeY over its routes.
     */
    private void updateMaxColumn(Node node) {
        int max = node.getMaxColumn();
        for (Route route : (Iterable<Route>) node.getRoutes()) {
            max = Math.max(max, route.computeFreeY(node));
        }
        node.setMaxColumn(max);
    }

    /**
     * The source must have a timestamp. If the target has one too, the source's must be strictly
     * earlier, else LayoutException; for example, 100 and 100 throws. A missing target timestamp
     * skips the check.
     */
    private Route createEdge(Node from, Node to, boolean adjacent) {
        long fromTime = Assert.notNull(graph.getTimestamp(from.getKey()));
        Long toTime = graph.getTimestamp(to.getKey());
        if (toTime != null && fromTime >= toTime) {
            throw new LayoutException(fromTime + "," + toTime);
        }
        return new Route(from, to, adjacent);
    }

    /**
     * Returns the first empty slot reached once the last seen route ranks at or above the target,
     * or the first route ranking above it, or the slot count to append. Example: target index 2,
     * slots [A index 1, empty, B index 3] gives 2. Since lastIndex starts at 0, index 0 takes the
     * first empty slot.
     */
    private int findFirstGap(@NotNull Node target, @NotNull Node node, @Nullable Route ignored, @NotNull ColumnTable columns) {
        int targetIndex = target.getSpan().indexOf(node.getKey());
        List slots = columns.getSlots(true);
        int slot = 0;
        int lastIndex = 0;
        for (; slot < slots.size(); slot++) {
            Route route = (Route) slots.get(slot);
            if (route == null) {
                if (targetIndex <= lastIndex) {
                    return slot;
                }
            } else if (route != ignored) {
                lastIndex = route.getTo().getSpan().indexOf(node.getKey());
                if (lastIndex > targetIndex) {
                    return slot;
                }
            }
        }
        return slot;
    }

    private List sortRoutes(Set set) {
        return Lists.sorted(set, routeComparator);
    }

    private void dumpGraphState(String stage, LayoutState state) {
        dumpCounter++;
        if (debugDir == null) {
            return;
        }
        // Dumps stop once more than 250 rows are done, which limits file size and count on large
        // graphs.
        if (state.getDone().size() > 250) {
            return;
        }
        Path path = PathUtils.get(debugDir, instanceId + "." + dumpCounter + "." + stage + "." + state.getDone().size() + ".txt");
        try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(path))) {
            GraphDump.write(GraphDump.lines(state.getDone(), graph, Object::toString, true), writer, true);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    private static Set collectNodeIds(List holders) {
        Set keys = new HashSet<>();
        for (NodeHolder holder : (List<NodeHolder>) holders) {
            keys.add(holder.getNode().getKey());
        }
        return keys;
    }

    /**
     * Every route into the node must end at the same column, which then becomes the node's column.
     * With no such route, the first empty slot at or after the hint is used.
     */
    private static int computeColumn(Node node, ColumnTable columns, @Nullable Integer hint) {
        List slots = columns.getSlots(false);
        Integer found = null;
        for (Route route : (List<Route>) slots) {
            if (route.getTo() != node) {
                continue;
            }
            int column = Route.lastEndOr(route, route.getFrom().getMaxColumn());
            if (found == null) {
                found = column;
                continue;
            }
            Assert.check(found.intValue() == column);
        }
        if (found != null) {
            return found;
        }
        return findEmptySlot(columns, 0, null, hint);
    }

    /**
     * Groups routes by the parent they target, skipping routes that are active at the previous row
     * (minIndex at or before it and maxIndex after it or open) and routes whose source value is
     * the previous node's key. Example: at row 5 a route spanning 3 to 8 is skipped, one spanning
     * 3 to 5 is kept.
     */
    private static Map groupEdgesByParent(Node prev, List children, List slots) {
        Map result = new HashMap<>();
        for (Object child : children) {
            for (Route route : (List<Route>) slots) {
                Integer minIndex = route.getMinIndex();
                Integer maxIndex = route.getMaxIndex();
                if (minIndex != null && minIndex.intValue() <= prev.getRow()
                        && (maxIndex == null || maxIndex.intValue() > prev.getRow())) {
                    continue;
                }
                Object source = route.getSourceValue();
                Object target = route.getTarget();
                if (source != prev.getKey() && target == child) {
                    List edges = (List) result.computeIfAbsent(target, key -> new ArrayList<>());
                    Assert.check(!edges.contains(route));
                    edges.add(route);
                }
            }
        }
        return result;
    }

    /**
     * Returns the first empty slot from start on that is not excluded and not below minimum.
     * Without one it returns the slot count, bumped by one when that equals excluded; this
     * fallback ignores minimum. Example: four full slots with excluded 4 returns 5.
     */
    private static int findEmptySlot(ColumnTable columns, int start, @Nullable Integer excluded, @Nullable Integer minimum) {
        List slots = columns.getSlots(true);
        int slot = start;
        int size = slots.size();
        for (; slot < size; slot++) {
            if ((excluded == null || slot != excluded.intValue()) && slots.get(slot) == null
                    && (minimum == null || slot >= minimum.intValue())) {
                return slot;
            }
        }
        if (excluded != null && slot == excluded.intValue()) {
            slot++;
        }
        return slot;
    }

}
