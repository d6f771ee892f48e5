package norterex;

/**
 * Tells work in progress whether it should stop.
 */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancelled);
}
