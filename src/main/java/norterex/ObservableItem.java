/*
 * Holds change listeners in the order added and runs each one on notifyChanged.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Something that tells its listeners when it changed.
 */
public class ObservableItem {
    private final List<Runnable> listeners = new ArrayList<>();

    public void addChangeListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    protected void notifyChanged() {
        // Iterates over a copy, so a listener may add listeners without disturbing the current
        // round.
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}
