/*
 * Models one edge as a row-ordered list of segments starting at its from node, together with its
 * value slot, index range and row constraints. lineTo, curveTo, jumpTo and the arrow methods
 * append segments, and canAppend keeps rows from decreasing. lineTo and curveTo also merge
 * vertical runs and curve–line–curve diagonals. findSegmentIndex and findNextIndex locate the
 * segments around a row, which findYAt, computeFreeY, getArrowAt and render then read. Constraint
 * rows split the drawn path.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Route {
  private final Node from;
  private final Node to;
  private final boolean reverse;
  /**
   * Kept in row order, which the binary search in findSegmentIndex depends on.
   */
  private final List<Segment> segments = new ArrayList();
  private final ValueSlot value = new ValueSlot(this);
  private ConstraintSet constraints;
  private Integer minIndex;
  private Integer maxIndex;
  private Integer column;
  private Route parent;

  public static int lastEndOr(@NotNull Route route, int defColumn) {
    List segments = route.getSegments();
    return segments.isEmpty() ? defColumn : ((Segment)segments.get(segments.size() - 1)).getColumn();
  }

  public Route(@NotNull Node from, @NotNull Node to, boolean reverse) {
    this.from = from;
    this.to = to;
    this.reverse = reverse;
  }

  @Override
  public String toString() {
    Object v = value.getEffectiveValue();
    return from.getKey().toString() + "-" + to.getKey().toString() + "/" + (v != null ? v.toString() : "?") + Debug.describe(this);
  }

  @NotNull
  public Object getTarget() {
    return to.getKey();
  }

  @NotNull
  public Node getFrom() {
    return from;
  }

  @NotNull
  public Node getTo() {
    return to;
  }

  public boolean isReverse() {
    return reverse;
  }

  @Nullable
  public Route getParent() {
    return parent;
  }

  @Nullable
  public Integer getColumn() {
    return column;
  }

  /**
   * Returns the column of the segment just before the first one at or past rightNode's row, or the
   * from node's column when that is the start. Gives -1 above the start row, past the last
   * segment, or when a jump lies beyond the row.
   */
  public int findYAt(Node rightNode, Anchor clampAnchor) {
    if (rightNode.getRow() < from.getRow()) {
      return -1;
    }
    int prevIndex = findSegmentIndex(segments, rightNode.getRow());
    Integer nextIndex = findNextIndex(segments, rightNode.getRow(), prevIndex, clampAnchor);

    if (nextIndex == null || nextIndex.intValue() >= segments.size()){
      return -1;
    }

    else if (nextIndex.intValue() == -1) {
      return from.getColumn();
    }
    else {
      return segments.get(nextIndex).getColumn();
    }
  }

  /**
   * Returns the highest column the connected path reaches at anchorRow. Each segment pair spanning
   * the row is treated as a one-column-per-row diagonal measured from both ends; the result is -1
   * when nothing spans the row.
   */
  public int computeFreeY(Node anchorNode) {
    if (anchorNode.getRow() < from.getRow()) return -1;

    int anchorRow = anchorNode.getRow();
    int nextIndex = findSegmentIndex(segments, anchorRow);
    if (nextIndex >= segments.size()) return -1;

    int freeY = -1;

    int prevRow = nextIndex == -1 ? from.getRow() : segments.get(nextIndex).getRow();
    int prevColumn = nextIndex == -1 ? from.getColumn() : segments.get(nextIndex).getColumn();

    for (int i = Math.max(0, nextIndex); i < segments.size(); i++) {
      Segment next = segments.get(i);
      int nextRow = next.getRow();

      if (nextRow < anchorRow) {
        prevRow = next.getRow();
        prevColumn = next.getColumn();
      }
      else {
        if (next.isConnected()) {
          int nextColumn = next.getColumn();

          int columnDiff = nextColumn - prevColumn;
          int columnSign = columnDiff > 0 ? 1 : columnDiff < 0 ? -1 : 0;

          if (prevRow <= anchorRow) {
            // Example: prev at row 2, column 1 and next at row 5, column 4 with anchorRow 3 give 1
            // + 1 = 2 from the start side and 4 - 2 = 2 from the end side.
            freeY = Math.max(freeY, prevColumn + columnSign * (anchorRow - prevRow));
          }

          if (anchorRow <= nextRow) {
            freeY = Math.max(freeY, nextColumn - columnSign * (nextRow - anchorRow));
          }

          if (anchorRow == nextRow && anchorRow == prevRow + 1) {
            if (columnDiff < -1) {
              freeY = Math.max(freeY, prevColumn - 1);
            }
          }
        }

        prevRow = next.getRow();
        prevColumn = next.getColumn();

        // The first segment below anchorRow is still measured, since its span covers the row, and
        // then ends the scan.
        if (nextRow > anchorRow) break;

      }
    }

    return freeY;
  }

  /**
   * Scans from the segment found for rightNode's row through the first segment below it. An arrow
   * anywhere in that stretch wins; otherwise the last other type seen is returned. Gives null
   * above the start row, past the end, or beyond a jump.
   */
  @Nullable
  public SegmentType getArrowAt(Node rightNode) {
    if (rightNode.getRow() < from.getRow()) {
      return null;
    }
    else {
      int prevIndex = findSegmentIndex(segments, rightNode.getRow());
      Integer nextIndex = findNextIndex(segments, rightNode.getRow(), prevIndex, Anchor.END);

      if (nextIndex == null || nextIndex.intValue() >= segments.size()){
        return null;
      }

      SegmentType resultType = null;
      boolean hasUp = false;
      boolean hasDown  = false;
      int startIndex = nextIndex;
      if (startIndex == -1) startIndex = 0;

      for (int i = startIndex; i < segments.size(); i++) {
        Segment segment = segments.get(i);
        SegmentType segType = segment.getType();
        if (segType == SegmentType.ARROW_UP) {
          hasUp = true;
        }
        else if (segType == SegmentType.ARROW_DOWN) {
          hasDown = true;
        }
        else {
          resultType = segType;
        }

        if (segment.getRow() > rightNode.getRow()) break;
      }

      Assert.check(!hasUp || !hasDown);

      if (hasUp)
        return SegmentType.ARROW_UP;

      if (hasDown)
        return SegmentType.ARROW_DOWN;

      return resultType;
    }
  }

  /**
   * Draws from the segment before leftNode's row through the first segment more than one row below
   * rightNode, and returns how many segments after the start point were passed to the visitor.
   */
  public int render(Node leftNode, Node rightNode, Transform transform, PathVisitor pathVisitor) {
    int index = findSegmentIndex(segments, leftNode.getRow());
    if (index >= segments.size()) {
      return 0;
    }

    Segment indexItem = index >= 0 ? segments.get(index) : null;
    drawWith(pathVisitor, indexItem);

    Point p;
    // Index -1 means the path starts at the from node itself, drawn at its END anchor.
    if (index < 0) {
      int column = from.getColumn();
      p = transform.transform(from.getRow(), column, Anchor.END);
    }
    else {
      Segment e = segments.get(index);
      int column = e.getColumn();
      p = transform.transform(e.getRow(), column, e.getAnchor());
    }

    pathVisitor.addPoint(p.x, p.y);

    int drawn = 0;
    for (int i = index + 1; i < segments.size(); i++) {
      Segment segment = segments.get(i);
      pathVisitor.visitSegment(segment, transform);
      drawn++;

      int segmentRow = segment.getRow();
      if (segmentRow > rightNode.getRow() + 1) {
        break;
      }

      // A START-anchored segment on a constrained row cuts the path. The visitor's current point
      // is read back, a new drawRoute starts with the constraint nodes up to this row, and drawing
      // resumes from that point.
      if (segment.getAnchor() == Anchor.START && hasConstraintAt(segmentRow)) {
        float[] pointOut = new float[2];

        pathVisitor.fillPoint(pointOut);
        drawWith(pathVisitor, segment);
        pathVisitor.addPoint(pointOut[0], pointOut[1]);
      }
    }

    return drawn;
  }

  public void lineTo(int row, int column, @NotNull Anchor anchor) {
    Assert.check(column >= 0);

    if (!canAppend(row, anchor, false)) {
      return;
    }

    // A vertical LINE followed by a point in the same column is lengthened rather than adding a
    // segment. For example, with from at column 2, a last LINE at row 3, column 2, and lineTo(5,
    // 2), that LINE now ends at row 5. A row right after a constrained row always gets a new
    // segment.
    if (segments.size() >= 1 && !hasConstraintAt(row - 1)) {
      Segment last = segments.get(segments.size() - 1);
      if (last.getType() == SegmentType.LINE) {
        int prevRow;
        int prevColumn;
        if (segments.size() >= 2) {
          Segment prev = segments.get(segments.size() - 2);

          prevRow = prev.getRow();
          prevColumn = prev.getColumn();
        } else {
          prevRow = from.getRow();
          prevColumn = from.getColumn();
        }

        int lastRow = last.getRow();
        int lastColumn = last.getColumn();

        // ensure diagonal is really diagonal
        int rowDiff = lastRow - prevRow;
        int columnDiff = lastColumn - prevColumn;
        if (rowDiff > 0 && columnDiff > 0) {
          Assert.check(rowDiff == columnDiff);
        }

        if (columnDiff == 0 && column - lastColumn == 0) {
          last.extendTo(row, column, anchor);
          return;
        }
      }
    }

    segments.add(new Segment(SegmentType.LINE, row, column, anchor, true));
  }

  /**
   * Collapses CURVE/LINE/CURVE diagonal combinations into a single curve.
   */
  public void curveTo(int row, int column, @NotNull Anchor anchor) {
    Assert.check(column >= 0);

    if (!canAppend(row, anchor, false)) {
      return;
    }

    Segment last = new Segment(SegmentType.CURVE, row, column, anchor, true);
    segments.add(last);

    int size = segments.size();
    if (size < 3) {
      return;
    }

    Segment curve0 = segments.get(size - 2);
    Segment curve1 = segments.get(size - 3);

    if (curve0.getType() != SegmentType.LINE || hasConstraintAt(curve0.getRow())) {
      return;
    }

    if (!isDiagonal(curve0.getRow(), curve0.getColumn(), last)) {
      return;
    }

    if (curve1.getType() != SegmentType.CURVE)
      return;

    // The LINE must sit on the first curve's end point, so it adds no length.
    if (curve0.getColumn() != curve1.getColumn() || curve0.getRow() != curve1.getRow())
      return;

    int prevRow;
    int prevColumn;
    // The point before the first curve must lie diagonally from both curve ends. That point is the
    // from node when no earlier segment exists.
    if (size >= 4) {
      Segment segment3 = segments.get(size - 4);
      prevRow = segment3.getRow();
      prevColumn = segment3.getColumn();
    } else {
      prevRow = from.getRow();
      prevColumn = from.getColumn();
    }

    if (!isDiagonal(prevRow, prevColumn, curve1)) {
      return;
    }

    if (!isDiagonal(prevRow, prevColumn, last)) {
      return;
    }

    Segment replacement = new Segment(SegmentType.CURVE, last.getRow(), last.getColumn(), last.getAnchor(), true);

    // Removing from the highest index down keeps the lower indices valid.
    segments.remove(size - 1);
    segments.remove(size - 2);
    segments.remove(size - 3);

    segments.add(replacement);
  }

  public void jumpTo(int row, int column, @NotNull Anchor anchor) {
    Assert.check(column >= 0);

    if (!canAppend(row, anchor, false)) return;

    // Jumps are stored as not connected, which makes findNextIndex return null when one lies
    // beyond the searched row.
    segments.add(new Segment(SegmentType.JUMP, row, column, anchor, false));
  }

  public void arrowDownTo(int row, int column, @NotNull Anchor anchor) {
    Assert.check(column >= 0);

    // The result is ignored, so the arrow is appended even when canAppend returns false; it can
    // still throw.
    canAppend(row, anchor, true);

    segments.add(new Segment(SegmentType.ARROW_DOWN, row, column, anchor, true));
  }

  public void arrowUpTo(int row, int column, @NotNull Anchor anchor) {
    Assert.check(column >= 0);

    canAppend(row, anchor, true);

    segments.add(new Segment(SegmentType.ARROW_UP, row, column, anchor, true));
  }

  /**
   * Records the constraint, then checks call order. The route's last segment must already end,
   * with a START anchor, at or one row above constLeft's row.
   */
  public void constrainBetween(Node constRight, Node constLeft) {
    if (constraints == null) constraints = new ConstraintSet();

    constraints.add(constLeft, constRight);

    // verify segments are broken by the constraint

    int index = Assert.check(findNextIndex(segments, constLeft.getRow(), 0, Anchor.END));
    Assert.check(index >= 0);
    // An index equal to the size means no segment reached the row, so the last one is checked.
    if (index == segments.size()) index--;

    Segment segment = segments.get(index);
    Assert.check(segment.getRow() >= constLeft.getRow() - 1);
    Assert.check(segment.getRow() <= constLeft.getRow());
    Assert.check(index == segments.size() - 1);
    Assert.check(segment.getAnchor() == Anchor.START);
  }

  public Object getSourceValue() {
    return from.getKey();
  }

  List getSegments() {
    return Collections.unmodifiableList(segments);
  }

  Integer getMinIndex() {
    return minIndex;
  }

  /**
   * A range must be non-empty, with minIndex strictly below maxIndex, and setMinIndex must run
   * before setMaxIndex.
   */
  void setMinIndex(Integer minIndex) {
    Assert.check(minIndex == null || maxIndex == null || minIndex.intValue() < maxIndex.intValue());
    this.minIndex = minIndex;
  }

  Integer getMaxIndex() {
    return maxIndex;
  }

  void setMaxIndex(int maxIndex) {
    Assert.check(minIndex != null);
    Assert.check(minIndex.intValue() < maxIndex);

    this.maxIndex = maxIndex;
  }

  @Nullable
  ConstraintSet getConstraints() {
    return constraints;
  }

  @NotNull
  public List getConstraintItems() {
    List items = new ArrayList();
    if (constraints == null) {
      return items;
    }

    for (Constraint constraint : (List<Constraint>) constraints.getConstraints()) {
      items.addAll(constraint.items);
    }
    return items;
  }

  void setColumn(@Nullable Integer column, @Nullable Route parent) {
    this.column = column;
    this.parent = parent;
  }

  @NotNull
  public ValueSlot getValueSlot() {
    return value;
  }

  /**
   * The anchor list is the from node followed by the constraint nodes between its row and the
   * segment's row, or the from node alone when either is absent.
   */
  private void drawWith(@NotNull PathVisitor pathVisitor, @Nullable Segment segment) {
    if (constraints == null || segment == null) {
      pathVisitor.drawRoute(this, Collections.singletonList(from));
    }
    else {
      List items = new ArrayList();
      items.add(from);
      items.addAll(constraints.getItemsBetween(from.getRow(), segment.getRow()));

      pathVisitor.drawRoute(this, items);
    }
  }

  /**
   * Rows must never decrease. A segment on the last one's row is kept only when its anchor has
   * higher priority. After a JUMP it is dropped. Any other equal-row case throws LayoutException,
   * except an arrow after a non-arrow, which returns false.
   */
  private boolean canAppend(int row, Anchor anchor, boolean isArrow) {
    if (segments.isEmpty()) {
      return true;
    }
    Segment last = segments.get(segments.size() - 1);
    int prevRow = last.getRow();
    if (prevRow < row) {
      return true;
    }
    Assert.check(prevRow == row);

    if (last.getAnchor().getPriority() < anchor.getPriority()) {
      return true;
    }

    SegmentType type = last.getType();
    if (type == SegmentType.JUMP) {
      // jump is last always
      return false;
    }
    boolean isArrowLast = type == SegmentType.ARROW_DOWN || type == SegmentType.ARROW_UP;

    if (isArrowLast || !isArrow) {
      throw new LayoutException();
    }

    return false;
  }

  private boolean hasConstraintAt(int row) {
    return constraints != null && constraints.coversRow(row);
  }

  /**
   * Returns the index of the last segment whose row is less than the given row, or -1.
   */
  private static int findSegmentIndex(List segments, int row) {
    if (segments.isEmpty()) {
      return -1;
    }

    // The search only gives a start; the loops move forward past rows above row, then back while
    // the current row is not below it. Example: rows [1, 3, 3, 6] and row 3 give 1 from the search
    // and end at 0.
    int index = binarySearchSegment(segments, row);
    int m = segments.size();
    if (index == m) index--;

    for (; index < m - 1; index++) {
      Segment e = (Segment)segments.get(index + 1);
      if (e.getRow() >= row) {
        break;
      }
    }

    for (; index >= 0; index--) {
      Segment item = (Segment)segments.get(index);
      int itemRow = item.getRow();
      if (itemRow < row) {
        break;
      }
    }

    return index;
  }

  /**
   * Returns closest segment before row.
   */
  private static int binarySearchSegment(List segments, int row) {
    Assert.check(segments.size() > 0);

    int m = segments.size();

    int from = 0;
    int to = m - 1;

    // Looks for row - 1 and returns an exact match, -1 when every row is larger, or otherwise the
    // insertion point, which can equal the list size.
    while (from <= to) {

      int pivot = from + to >> 1;
      Segment pivotSegment = (Segment)segments.get(pivot);
      int pivotRow = pivotSegment.getRow();
      int compare = IntCompare.compare(pivotRow, row - 1);
      if (compare < 0) {
        from = pivot + 1;
      }
      else if (compare > 0) {
        to = pivot - 1;
      }
      else {
        return pivot;
      }
    }
    return to == -1 ? to : from;
  }

  /**
   * Returns next segment from pivot row after prevIndex.
   * @param index   previous segment index.
   */
  @Nullable
  private static Integer findNextIndex(List segments, int pivotRow, int index, Anchor clampAnchor) {
    int size = segments.size();
    // Returns the position just before the first segment at or below pivotRow, skipping ones on
    // pivotRow whose anchor priority is under clampAnchor's; -1 then means the from node. Returns
    // null when a disconnected segment lies beyond pivotRow, and the size when nothing is reached.
    index++;
    for (; index < size; index++) {
      Segment segment = (Segment)segments.get(index);
      int segmentRow = segment.getRow();

      if (segmentRow >= pivotRow) {
        if (!segment.isConnected() && segmentRow > pivotRow) {
          return null;
        }

        if (segmentRow == pivotRow && segment.getAnchor().getPriority() < clampAnchor.getPriority()) {
          continue;
        }
        return index - 1;
      }
    }

    return index;
  }

  /**
   * True when the row and column distances match, as with (2, 1) and (5, 4); equal points count
   * too.
   */
  private static boolean isDiagonal(int row, int column, Segment last) {
    int lastRow = last.getRow();
    int lastColumn = last.getColumn();

    int rowDiff = Math.abs(lastRow - row);
    int columnDiff = Math.abs(lastColumn - column);
    return rowDiff == columnDiff;
  }

}
