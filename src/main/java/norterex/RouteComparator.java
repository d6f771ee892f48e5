package norterex;

import java.util.Comparator;
import java.util.List;

/**
 * Compares routes by the lane and row of their start node, then by the position
 * of their end value among the branch values of the start node.
 */
class RouteComparator implements Comparator {

  private final CommitGraph model;

  public RouteComparator(CommitGraph model) {
    this.model = model;
  }

  public int compareRoutes(Route route0, Route route1) {
    Node from0 = route0.getFrom();
    Node from1 = route1.getFrom();

    int result = IntCompare.compare(from0.getSpan().getIndex(), from1.getSpan().getIndex());
    if (result != 0) {
      return result;
    }

    int fromRow0 = from0.getRow();
    int fromRow1 = from1.getRow();
    result = IntCompare.compare(fromRow0, fromRow1);

    if (result != 0) {
      return result;
    }

    // Routes from different nodes in the same lane and row must not be compared.
    Assert.check(from0 == from1);

    List branchValues = model.getParents(from0.getKey());

    Object toValue0 = route0.getTo().getKey();
    Object toValue1 = route1.getTo().getKey();

    // indexOf returns -1 for values not in the branch list, so those routes sort first and compare
    // equal to each other.
    return IntCompare.compare(branchValues.indexOf(toValue0), branchValues.indexOf(toValue1));
  }

  @Override
  public int compare(Object o0, Object o1) {
    return compareRoutes((Route)o0, (Route)o1);
  }
}
