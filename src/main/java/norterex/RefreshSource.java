package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners, from any thread, that repository states were read again.
 */
public final class RefreshSource {
    private final List<RedrawScheduler> listeners = new CopyOnWriteArrayList<>();

    public void addListener(RedrawScheduler listener) {
        listeners.add(listener);
    }

    public void removeListener(RedrawScheduler listener) {
        listeners.remove(listener);
    }

    public void fire() {
        for (RedrawScheduler listener : listeners) {
            listener.scheduleRefresh();
        }
    }
}
