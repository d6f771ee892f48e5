package norterex;

/**
 * How a route segment reaches its end point.
 */
public enum SegmentType {
    LINE, CURVE, JUMP, ARROW_UP, ARROW_DOWN
}
