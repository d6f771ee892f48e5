/*
 * Assigns every node in a row list its row index and column, and builds each node's route list
 * from the routes of the node one row above. Each row after the first rebuilds a ColumnTable from
 * the previous node and unplaces that node's own routes. It maps and splits routes that reach the
 * previous node's parents or the current node, and opens routes for parents not yet routed. It
 * then places the node, copies the table's slots into its routes and rejoins the moved and split
 * routes. Rows pass state to the next row only through node routes, columns and max column.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CommitRowLayout {
  private final CommitGraph graph;
  private final ColumnIndexer columnIndexer;
  private final RouteComparator edgeComparator;

  public CommitRowLayout(@NotNull CommitGraph graph, @NotNull ColumnIndexer columnIndexer) {
    this.graph = graph;
    edgeComparator = new RouteComparator(graph);
    this.columnIndexer = columnIndexer;
  }

  /**
   * List order sets the row numbers, and each node is laid out only against the node directly
   * above it. The first row simply takes the indexer's column.
   */
  public void layout( @NotNull List<NodeHolder> rows) {
    for (int i = 0; i < rows.size(); i++) {
      Node node = rows.get(i).getNode();
      node.setRow(i);

      int column = columnIndexer.columnOf(node.getKey());

      if (i == 0) {
        node.setColumn(column);
        updateMaxColumn(node);
        continue;
      }

      Node prevNode = rows.get(i - 1).getNode();
      Object prevCommit = prevNode.getKey();
      ArrayList nodeParents = new ArrayList(graph.getParents(prevCommit));

      ColumnTable columns = ColumnTable.create(prevNode, 0);

      // The previous node's own routes are unplaced before the slots are read, so the edge map and
      // the split work only on the other routes.
      removeNodeEdges(prevNode, columns);

      EdgeMultiMap edgeMap = buildEdgeMap(prevNode, nodeParents, columns.getSlots(false));

      EdgeSplit edgeSplit = splitEdges(node, column, edgeMap, columns);

      List newParentEdges = attachNewEdges(prevNode, node, edgeMap, columns);

      // The order matters. The incoming route is moved to the column first, so reserveColumn sees
      // it and skips the reserve, and placeNode's assertion then holds after compacting.
      moveEdgeToColumn(node, column, columns);

      reserveColumn(node, column, columns);

      columns.compact();

      placeNode(node, column, columns);

      node.getRoutes().clear();
      node.getRoutes().addAll(columns.getSlots(false));

      // Rejoining runs after placement because it needs the final table columns and the node's
      // row.
      reattachEdges(newParentEdges, prevNode, node, edgeMap, columns);

      reattachEdges(edgeSplit, prevNode, node, columns);

      updateMaxColumn(node);
    }
  }

  private void removeNodeEdges(Node prevNode,  ColumnTable columns) {
    for (Route route : (List<Route>) columns.routesOf(prevNode))
      columns.setPlaced(route, false);
  }

  /**
   * Collects the table routes ending at this node. With zero or one there is nothing to split, so
   * it returns an empty split with a null center. Otherwise, after sorting, the single route whose
   * last end equals column is the center, or else the first sorted route. Example: ends 1 and 3
   * with column 3 give center at 3 and split [route ending at 1]. Split routes are unplaced and
   * filed under this node's key.
   */
  private EdgeSplit splitEdges(Node node, int column,  EdgeMultiMap edgeMap,  ColumnTable columns) {
    Object nodeCommit = node.getKey();

    List nodeRoutes = new ArrayList();
    for (Route route : (List<Route>) columns.getSlots(false))
      if (route.getTo() == node)
        nodeRoutes.add(route);

    if (nodeRoutes.size() <= 1) {
      return new EdgeSplit(Collections.emptyList(), null);
    }
    Route centerRoute = null;
    Lists.sort(nodeRoutes, edgeComparator);

    List splitRoutes = new ArrayList();

    for (Route route : (List<Route>) nodeRoutes) {
      if (Route.lastEndOr(route, route.getFrom().getColumn()) != column) {
        splitRoutes.add(route);
      }
      else {
        Assert.check(centerRoute == null);
        centerRoute = route;
      }
    }

    Assert.check(splitRoutes.size() >= 1);
    if (centerRoute == null)
      centerRoute = (Route)splitRoutes.remove(0);

    for (Route edgeRoute : (List<Route>) splitRoutes) {
      columns.setPlaced(edgeRoute, false);
      edgeMap.put(nodeCommit, edgeRoute);
    }

    return new EdgeSplit(splitRoutes, centerRoute);
  }

  /**
   * Parents that already have mapped routes and are either not the first parent or are this row's
   * node are returned for rejoining. Every other parent gets a fresh route from the previous node.
   */
  private List attachNewEdges( Node prevNode,  Node node,  EdgeMultiMap edgeMap,  ColumnTable columns) {
    Object prevCommit = prevNode.getKey();
    Object nodeCommit = node.getKey();
    List parents = new ArrayList(graph.getParents(prevCommit));
    List movedParents = new ArrayList();

    List newParents = new ArrayList();
    for (int i = 0; i < parents.size(); i++) {
      Object parent = parents.get(i);
      if ((edgeMap.get(parent).size() > 0) && ((i > 0) || (parent == nodeCommit))) {
        movedParents.add(parent);
      } else {
        newParents.add(parent);
      }
    }
    List<Route> vacantColumns = columns.getSlots(true);

    for (int j = 0; j < newParents.size(); j++) {
      Object parent = newParents.get(j);
      Node parentNode = graph.getNode(parent);
      Object parentCommit = parentNode.getKey();
      Route newEdge = new Route(prevNode, parentNode, true);
      newEdge.setMinIndex(columnIndexer.columnBetween(prevCommit, parent));

      int prevIndex = columnIndexer.columnOf(prevCommit);
      int parentIndex = columnIndexer.columnOf(parentCommit);

      // only later parents may take their own column, and only when it is free
      int column = prevIndex;
      // j counts only new parents. Example: prevIndex 2, parentIndex 5, four slots: j 0 gets 2,
      // later j get 5.
      if ((0 != j) && ((parentIndex >= vacantColumns.size()) || (vacantColumns.get(parentIndex) == null))) {
        column = parentIndex;
      }
      columns.assign(newEdge, column);

      prevNode.getRoutes().add(newEdge);
    }

    return movedParents;
  }

  /**
   * For each moved parent, the first sorted edge still in the table supplies the column. A new
   * route starts there at the previous row and curves into that column at this row. It is added to
   * both nodes.
   */
  private void reattachEdges(List movedParents, Node prevNode,  Node node,  EdgeMultiMap edgeMap, @NotNull ColumnTable columns)
  {
    Object prevCommit = prevNode.getKey();

    for (Object parent : movedParents) {
      List movableEdges = Lists.sort(edgeMap.get(parent), edgeComparator);
      // Routes split off this row have left the table, so they cannot be joined.
      movableEdges.removeIf(edge -> columns.columnOf((Route) edge) == null);
      Assert.check(movableEdges.size() >= 1);

      Route oldEdge = (Route)movableEdges.iterator().next();

      int parentColumn = Assert.notNull(columns.columnOf(oldEdge));

      Node parentNode = graph.getNode(parent);
      Route newEdge = new Route(prevNode, parentNode, true);
      newEdge.setColumn(prevNode.getRow(), oldEdge);
      newEdge.setMinIndex(columnIndexer.columnBetween(prevCommit, parent));
      newEdge.curveTo(node.getRow(), parentColumn, Anchor.START);

      // Keys are compared by reference. The old edge is bounded between the two rows only when the
      // parent is not this row's node.
      if (node.getKey() != parent) {
        oldEdge.constrainBetween(prevNode, node);
      }
      prevNode.getRoutes().add(newEdge);
      node.getRoutes().add(newEdge);
    }
  }

  /**
   * Split routes take the center's column at the previous row. Each runs to its own last end and
   * then curves into the center's column at this row. An empty split never touches the null
   * center.
   */
  private void reattachEdges(EdgeSplit edgeSplit, Node prevNode,  Node node, @NotNull ColumnTable columns)
  {
    Route oldEdge = (Route)edgeSplit.getCenterRoute();

    for (Route edgeToDetach : (List<Route>) edgeSplit.getSplitRoutes()) {
      int parentColumn = Assert.notNull(columns.columnOf(oldEdge));

      edgeToDetach.setColumn(prevNode.getRow(), oldEdge);
      edgeToDetach.lineTo(prevNode.getRow(), Route.lastEndOr(edgeToDetach, edgeToDetach.getFrom().getColumn()), Anchor.MIDDLE);
      edgeToDetach.curveTo(node.getRow(), parentColumn, Anchor.START);
      node.getRoutes().add(edgeToDetach);
    }
  }

  /**
   * Scans slots left to right. A route ending at the node stops the scan with the column kept.
   * Each occupied slot at the current column pushes it right by one. Example: column 1 with slots
   * [a, b, null] ends at 2.
   */
  private static void placeNode( Node node, int column,  ColumnTable columns) {
    List<Route> vacantColumns = columns.getSlots(true);
    for (int i = 0; i < vacantColumns.size(); i++) {
      Route edge = vacantColumns.get(i);
      if (edge != null) {
        if (edge.getTo() == node) {
          Assert.check(column == Route.lastEndOr(edge, edge.getFrom().getColumn()));
          break;
        }
        if (i == column) {
          column++;
        }
      }
    }
    node.setColumn(column);
  }

  /**
   * The max column never decreases. It takes the largest computeFreeY over the node's routes.
   */
  private static void updateMaxColumn( Node node) {
    int maxColumn = node.getMaxColumn();
    for (Route route : (Iterable<Route>) node.getRoutes()) {
      maxColumn = Math.max(maxColumn, route.computeFreeY(node));
    }
    node.setMaxColumn(maxColumn);
  }

  /**
   * Only the first route ending at the node is moved.
   */
  private static void moveEdgeToColumn( Node node, int column,  ColumnTable columns) {
    List<Route> vacantColumns = columns.getSlots(true);
    for (int i = 0; i < vacantColumns.size(); i++) {
      Route edge = vacantColumns.get(i);
      if (edge == null) continue;
      if (edge.getTo() == node) {
        if (i == column) break;
        columns.placeAt(edge, column, false); break;
      }

    }
  }

  /**
   * Reserves only when the column is in range, its slot is occupied, and no slot route ends at
   * this node.
   */
  private static void reserveColumn( Node node, int column,  ColumnTable columns) {
    List<Route> vacantColumns = columns.getSlots(true);
    if (column >= vacantColumns.size()) {
      return;
    }
    for (int i = 0; i < vacantColumns.size(); i++) {
      Route edge = vacantColumns.get(i);
      if (edge == null) {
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

  /**
   * Keys routes by target for each parent when the source is not the previous commit. A repeated
   * parent files the same routes again.
   */
  private static EdgeMultiMap buildEdgeMap( Node prevNode,  List parents,  List routes)
  {
    EdgeMultiMap edgeMap = EdgeMultiMap.create();
    for (Object parent : parents) {
      for (Route route : (List<Route>) routes) {
        Object source = route.getSourceValue();
        Object target = route.getTarget();
        if ((source != prevNode.getKey()) && (target == parent)) {
          edgeMap.put(target, route);
        }
      }
    }

    return edgeMap;
  }
}
