package norterex;

/**
 * Short descriptions of layout objects for logs and dumps.
 */
public final class Debug {
    private Debug() {
    }

    public static String describe(Route route) {
        return route.getSegments().isEmpty() ? "" : " " + route.getSegments();
    }
}
