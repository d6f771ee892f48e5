/*
 * Assigns an integer index to routes by writing it into each route's value slot. assignColumns
 * clears every stored value first, then visits the nodes in list order. At each node, routes that
 * leave it get an index. Routes that only pass or arrive must already hold one, so a route's start
 * node has to come earlier in the list than its other nodes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LaneAssigner {
  private final CommitGraph model;
  private final Comparator comparator;

  public LaneAssigner(CommitGraph model) {
    this.model = model;

    comparator = new RouteComparator(model);
  }

  public void assignColumns(List nodes) {
    for (NodeHolder nodeHolder : (List<NodeHolder>) nodes) {
      for (Route route : (Iterable<Route>) nodeHolder.getNode().getRoutes()) {
        // Clearing everything before any assignment keeps indices from an earlier pass out of the
        // used sets built for each node.
        route.getValueSlot().setValue(null);
      }
    }

    for (NodeHolder nodeHolder : (List<NodeHolder>) nodes) {
      assignRow(nodeHolder.getNode());
    }
  }

  /**
   * Makes sure every item has valueSlot.value assigned but not overridden.
   */
  private void assignRow(@NotNull Node node) {
    List routes = new ArrayList();

    for (Route r : (List<Route>) sortByComparator(node.getRoutes())) {

      // An overridden route that has a column takes its index from its overrider, so it is
      // skipped.
      if (r.getColumn() != null && r.getValueSlot().isOverridden()) {
        Assert.check(r.getValueSlot().getEffectiveValue() != null);
      }
      else {
        Integer minIndex = r.getMinIndex();
        Integer maxIndex = r.getMaxIndex();

        // A null maxIndex leaves the range open upward; a row inside the range means the index is
        // already fixed.
        if (minIndex != null && minIndex.intValue() <= node.getRow() && (maxIndex == null || maxIndex.intValue() >= node.getRow())) {
          Assert.check(r.getValueSlot().getEffectiveValue() != null);
        }
        else {
          routes.add(r);
        }
      }
    }

    Set usedSlots = new HashSet();
    for (Route r : (List<Route>) routes) {
      // Indices of routes ending at this node are not counted as used, so routes leaving the node
      // can reuse them.
      if (r.getTo() == node) {
        continue;
      }
      Integer index = (Integer)r.getValueSlot().getEffectiveValue();
      if (index != null) {
        usedSlots.add(index);
      }
    }
    for (Route r : (List<Route>) routes) {
      if (r.getFrom() != node) {
        Assert.check(r.getValueSlot().getEffectiveValue());
        continue;
      }

      if (isFirstInBranch(node, r.getTo())) {
        // The first-parent route continues the index of the first sorted incoming route that has
        // one.
        Integer preferredIndex = findPreferredIndex(node, routes);
        if (preferredIndex == null) {
          preferredIndex = lowestFreeIndex(usedSlots);
        }
        r.getValueSlot().setValue(preferredIndex);
        usedSlots.add(preferredIndex);
      } else {
        r.getValueSlot().setValue(lowestFreeIndex(usedSlots));
      }
    }

    // check for post-initialization
    for (Route r : (List<Route>) routes) {
      Assert.check(r.getValueSlot().getEffectiveValue());
    }
  }

  /**
   * Adds the index it returns to the set: with {0, 1, 3} it returns 2 and the set becomes {0, 1,
   * 2, 3}.
   */
  private int lowestFreeIndex(Set usedSlots) {
    for (int i = 0; i < Integer.MAX_VALUE; i++) {
      if (!usedSlots.contains(i)) {
        usedSlots.add(i);
        return i;
      }
    }
    throw new LayoutException();
  }

  @Nullable
  private Integer findPreferredIndex(@NotNull Node node, @NotNull List routes) {
    Set branchTips = new HashSet();

    for (Route r : (List<Route>) routes) {
      if (r.getValueSlot().getEffectiveValue() != null && r.getTo() == node) {
        branchTips.add(r);
      }
    }

    if (branchTips.isEmpty()) return null;

    return (Integer)((Route)sortByComparator(branchTips).get(0)).getValueSlot().getEffectiveValue();
  }

  private boolean isFirstInBranch(@NotNull Node node, @NotNull Node target) {
    List branchValues = model.getParents(node.getKey());
    if (branchValues.isEmpty()) return false;
    return target.getKey() == branchValues.get(0);
  }

  private List sortByComparator(Set set) {
    return Lists.sorted(set, comparator);
  }
}
