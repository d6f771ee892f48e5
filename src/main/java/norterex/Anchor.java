package norterex;

/**
 * Where in its row a route point lies. A point of higher priority follows one of lower priority in
 * the same row.
 */
public enum Anchor {
    START(0), MIDDLE(1), END(2);

    private final int priority;

    Anchor(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
