package norterex;

/**
 * Told when the state of repositories on disk changed.
 */
public interface RedrawScheduler {
    void scheduleRefresh();
}
