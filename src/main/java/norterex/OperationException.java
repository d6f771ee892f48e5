package norterex;

/**
 * An operation could not be done; its message tells the user why.
 */
public class OperationException extends Exception {
    public OperationException(String message) {
        super(message);
    }
}
