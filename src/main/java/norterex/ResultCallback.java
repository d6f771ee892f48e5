package norterex;

/**
 * Told when something that was started is done.
 */
public interface ResultCallback {
    ResultCallback NONE = result -> { };

    void onResult(Object result);
}
