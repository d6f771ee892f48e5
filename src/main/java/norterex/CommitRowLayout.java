package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lays out rows top to bottom; each row's routes are derived from the previous row's routes plus
 * that row's parents.
 */
public class CommitRowLayout {
  private final CommitGraph graph;
  private final ColumnIndexer columnIndexer;
  private final RouteComparator edgeComparator;

  public CommitRowLayout(@NotNull CommitGraph graph, @NotNull ColumnIndexer columnIndexer) {
    this.graph = graph;
    edgeComparator = new RouteComparator(graph);
    this.columnIndexer = columnIndexer;
  }

  public void layout( @NotNull List<NodeHolder> rows) {
    for (int i = 0; i < rows.size(); i++) {
      Node node = rows.get(i).getNode();
      node.setRow(i);

      int column = columnIndexer.columnOf(node.getKey());

      // The first row has no previous routes, so its node takes the indexer's column directly.
      if (i == 0) {
        node.setColumn(column);
        updateMaxColumn(node);
        continue;
      }

      Node prevNode = rows.get(i - 1).getNode();
      Object prevCommit = prevNode.getKey();
      ArrayList nodeParents = new ArrayList(graph.getParents(prevCommit));

      ColumnTable columns = ColumnTable.create(prevNode, 0);

      removeNodeEdges(prevNode, columns);

      EdgeMultiMap edgeMap = buildEdgeMap(prevNode, nodeParents, columns.getSlots(false));

      // Must run before attachNewEdges: extra routes into this node are filed under its item here,
      // which lets a parent equal to this node count as already reached.
      EdgeSplit edgeSplit = splitEdges(node, column, edgeMap, columns);

      List newParentEdges = attachNewEdges(prevNode, node, edgeMap, columns);

      // Must run before reserveColumn, which stops early once a route into this node is seen.
      moveEdgeToColumn(node, column, columns);

      reserveColumn(node, column, columns);

      columns.compact();

      placeNode(node, column, columns);

      node.getRoutes().clear();
      node.getRoutes().addAll(columns.getSlots(false));

      // Despite the parameter names, prevNode is the edge source and node is where each edge
      // merges.
      reattachEdges(newParentEdges, prevNode, node, edgeMap, columns);

      reattachEdges(edgeSplit, prevNode, node, columns);

      // Runs last so routes added by the reattach steps are counted.
      updateMaxColumn(node);
    }
  }

  private void removeNodeEdges(Node prevNode,  ColumnTable columns) {
    for (Route route : (List<Route>) columns.routesOf(prevNode))
      columns.setPlaced(route, false);
  }

  private EdgeSplit splitEdges(Node node, int column,  EdgeMultiMap edgeMap,  ColumnTable columns) {
    Object nodeCommit = node.getKey();

    List nodeRoutes = new ArrayList();
    for (Route route : (List<Route>) columns.getSlots(false))
      if (route.getTo() == node)
        nodeRoutes.add(route);

    // Zero or one incoming route needs no merging.
    if (nodeRoutes.size() <= 1) {
      return new EdgeSplit(Collections.emptyList(), null);
    }
    Route centerRoute = null;
    Lists.sort(nodeRoutes, edgeComparator);

    List edgeColumns = new ArrayList();

    for (Route route : (List<Route>) nodeRoutes) {
      // The route ending in the node's column becomes the center; at most one may end there.
      if (Route.lastEndOr(route, route.getFrom().getColumn()) != column) {
        edgeColumns.add(route);
      }
      else {
        Assert.check(centerRoute == null);
        centerRoute = route;
      }
    }

    Assert.check(edgeColumns.size() >= 1);
    // If none ends in the node's column, the first in comparator order becomes the center.
    if (centerRoute == null)
      centerRoute = (Route)edgeColumns.remove(0);

    for (Route edgeRoute : (List<Route>) edgeColumns) {
      columns.setPlaced(edgeRoute, false);
      edgeMap.put(nodeCommit, edgeRoute);
    }

    return new EdgeSplit(edgeColumns, centerRoute);
  }

  private List attachNewEdges( Node prevNode,  Node node,  EdgeMultiMap edgeMap,  ColumnTable columns) {
    Object prevCommit = prevNode.getKey();
    Object nodeCommit = node.getKey();
    List parents = new ArrayList(graph.getParents(prevCommit));
    List movedParents = new ArrayList();

    List newParents = new ArrayList();
    for (int i = 0; i < parents.size(); i++) {
      Object parent = parents.get(i);
      // A parent already reached by another route gets a merge edge, not a new column, unless it
      // is the first parent and not the current node.
      if ((edgeMap.get(parent).size() > 0) && ((i > 0) || (parent == nodeCommit))) {
        movedParents.add(parent);
      } else {
        newParents.add(parent);
      }
    }
    List<Route> havevacantColumns = columns.getSlots(true);

    for (int j = 0; j < newParents.size(); j++) {
      Object parent = newParents.get(j);
      Node parentNode = graph.getNode(parent);
      Object parentCommit = parentNode.getKey();
      Route newEdge = new Route(prevNode, parentNode, true);
      newEdge.setMinIndex(Integer.valueOf(columnIndexer.columnBetween(prevCommit, parent)));

      int prevIndex = columnIndexer.columnOf(prevCommit);
      int parentIndex = columnIndexer.columnOf(parentCommit);

      // only later parents may take their own column, and only when it is free
      int column = prevIndex;
      // The first new parent always continues in the previous node's column.
      if ((0 != j) && ((parentIndex >= havevacantColumns.size()) || (havevacantColumns.get(parentIndex) == null))) {
        column = parentIndex;
      }
      columns.assign(newEdge, Integer.valueOf(column));

      prevNode.getRoutes().add(newEdge);
    }

    return movedParents;
  }

  private void reattachEdges(List movedParents, Node node,  Node ancestorNode,  EdgeMultiMap edgeMap, @NotNull ColumnTable columns)
  {
    Object nodeCommit = node.getKey();

    for (Object parent : movedParents) {
      List movableEdges = Lists.sort(edgeMap.get(parent), edgeComparator);
      // Routes split off this row have left the table, so they cannot be joined.
      movableEdges.removeIf(edge -> columns.columnOf((Route) edge) == null);
      Assert.check(movableEdges.size() >= 1);

      Route oldEdge = (Route)movableEdges.iterator().next();

      int parentColumn = ((Integer)Assert.notNull(columns.columnOf(oldEdge))).intValue();

      Node parentNode = graph.getNode(parent);
      Route newEdge = new Route(node, parentNode, true);
      newEdge.setColumn(Integer.valueOf(node.getRow()), oldEdge);
      newEdge.setMinIndex(Integer.valueOf(columnIndexer.columnBetween(nodeCommit, parent)));
      // The new edge bends into the existing edge's column at the next row.
      newEdge.curveTo(ancestorNode.getRow(), parentColumn, Anchor.START);

      if (ancestorNode.getKey() != parent) {
        oldEdge.constrainBetween(node, ancestorNode);
      }
      node.getRoutes().add(newEdge);
      ancestorNode.getRoutes().add(newEdge);
    }
  }

  private void reattachEdges(EdgeSplit edgeSplit, Node node,  Node ancestorNode, @NotNull ColumnTable columns)
  {
    Route oldEdge = (Route)edgeSplit.getCenterRoute();

    for (Route edgeToDetach : (List<Route>) edgeSplit.getSplitRoutes()) {
      int parentColumn = ((Integer)Assert.notNull(columns.columnOf(oldEdge))).intValue();

      edgeToDetach.setColumn(Integer.valueOf(node.getRow()), oldEdge);
      // Each split route runs straight in its own column to the previous row, then curves into the
      // center route's column.
      edgeToDetach.lineTo(node.getRow(), Route.lastEndOr(edgeToDetach, edgeToDetach.getFrom().getColumn()), Anchor.MIDDLE);
      edgeToDetach.curveTo(ancestorNode.getRow(), parentColumn, Anchor.START);
      ancestorNode.getRoutes().add(edgeToDetach);
    }
  }

  private static void placeNode( Node node, int column,  ColumnTable columns) {
    List<Route> vacantColumns = columns.getSlots(true);
    for (int i = 0; i < vacantColumns.size(); i++) {
      Route edge = vacantColumns.get(i);
      if (edge != null) {
        if (edge.getTo() == node) {
          Assert.check(column == Route.lastEndOr(edge, edge.getFrom().getColumn()));
          break;
        }
        // Each occupied slot at the wanted column pushes the node right. With column 1 and slots
        // [A, B, C] not ending here, the node lands on 3.
        if (i == column) {
          column++;
        }
      }
    }
    node.setColumn(Integer.valueOf(column));
  }

  private static void updateMaxColumn( Node node) {
    int maxColumn = node.getMaxColumn();
    for (Route route : (Iterable<Route>) node.getRoutes()) {
      maxColumn = Math.max(maxColumn, route.computeFreeY(node));
    }
    node.setMaxColumn(Integer.valueOf(maxColumn));
  }

  private static void moveEdgeToColumn( Node node, int column,  ColumnTable columns) {
    List<Route> vacantColumns = columns.getSlots(true);
    for (int i = 0; i < vacantColumns.size(); i++) {
      Route edge = (Route)vacantColumns.get(i);
      if (edge == null) continue;
      if (edge.getTo() == node) {
        if (i == column) break;
        columns.placeAt(edge, Integer.valueOf(column), false); break;
      }

    }
  }

  private static void reserveColumn( Node node, int column,  ColumnTable columns) {
    List<Route> vacantColumns = columns.getSlots(true);
    // A column past the last slot is already free.
    if (column >= vacantColumns.size()) {
      return;
    }
    for (int i = 0; i < vacantColumns.size(); i++) {
      Route edge = (Route)vacantColumns.get(i);
      if (edge == null) {
        // Stops at a free wanted column, or at an earlier route into this node; otherwise an empty
        // column is inserted there.
        if (i == column)
          return;
      }
      else {
        if (edge.getTo() == node)
          return;
      }
    }
    columns.reserve(column);
  }

  private static EdgeMultiMap buildEdgeMap( Node node,  List ancestor,  List ancestors)
  {
    EdgeMultiMap edgeMap = EdgeMultiMap.create();
    for (Object ancestorCommit : ancestor) {
      for (Route route : (List<Route>) ancestors) {
        Object edgeDown = route.getSourceValue();
        Object edgeUp = route.getTarget();
        // Collects routes into the previous node's parents, leaving out routes that start at the
        // previous node.
        if ((edgeDown != node.getKey()) && (edgeUp == ancestorCommit)) {
          edgeMap.put(edgeUp, route);
        }
      }
    }

    return edgeMap;
  }
}
