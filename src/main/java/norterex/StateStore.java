package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps one state per repository location while anything holds it, and reads each state from git
 * off the UI thread; the refresh source is told when a read finished.
 */
public final class StateStore {
    private final RefreshSource refreshSource;
    private final Map states = new HashMap();
    private final Map references = new IdentityHashMap();
    private final ExecutorService reader = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "norterex state reader");
        thread.setDaemon(true);
        return thread;
    });

    public StateStore(@NotNull RefreshSource refreshSource) {
        this.refreshSource = refreshSource;
    }

    /**
     * Returns the state of the location, which is the one the caller holds as last while that is
     * still kept, else a new one that is read now. The caller holds a reference until release.
     */
    @NotNull
    public synchronized Object resolveState(@NotNull Path location, @Nullable Object last) {
        RepositoryState state = (RepositoryState) states.get(location);
        if (state == null) {
            state = new RepositoryState(location);
            states.put(location, state);
            read(state);
        }
        acquire(state);
        return state;
    }

    public synchronized void register(@NotNull Object state) {
        acquire(state);
    }

    public synchronized void release(@NotNull Object state) {
        drop(state);
    }

    public synchronized void unregister(@NotNull Object state) {
        drop(state);
    }

    /**
     * Reads every kept state again.
     */
    public synchronized void refresh() {
        for (Object state : new ArrayList(states.values())) {
            read((RepositoryState) state);
        }
    }

    private void read(RepositoryState state) {
        reader.execute(() -> {
            state.read();
            refreshSource.fire();
        });
    }

    private void acquire(Object state) {
        Integer count = (Integer) references.get(state);
        references.put(state, count == null ? 1 : count + 1);
    }

    private void drop(Object state) {
        Integer count = (Integer) references.get(state);
        if (count == null) {
            return;
        }
        if (count > 1) {
            references.put(state, count - 1);
        }
        else {
            references.remove(state);
            states.remove(((RepositoryState) state).getLocation());
        }
    }
}
