/*
 * Receives a route's drawing calls: each drawRoute starts a path with its anchor nodes, and the
 * segments and points that follow are joined onto it.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PathVisitor {
  void drawRoute(Route route, List fromWithConstraints);

  void visitSegment(@NotNull Segment segment, @NotNull Transform transform);

  void fillPoint(float[] pointOut);

  void addPoint(float x, float y);
}
