package norterex;

/**
 * Thrown when the graph layout meets a state it cannot lay out.
 */
public class LayoutException extends RuntimeException {
    public LayoutException() {
        super();
    }

    public LayoutException(String message) {
        super(message);
    }
}
