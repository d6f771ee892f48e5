package norterex;

/**
 * Receives the result of something that finishes later.
 */
public interface Callback {
    void call(Object result);
}
