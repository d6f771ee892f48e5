package norterex;

/**
 * Receives the result of something that finishes later.
 */
public interface Callback<T> {
    void call(T result);
}
