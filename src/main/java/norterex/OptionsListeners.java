/*
 * Keeps listeners for FileViewOptions and passes the given options to each one, in the order they
 * were added.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the Files options change, wherever they were changed.
 */
public final class OptionsListeners {
    /**
     * Copy-on-write: fire iterates over a snapshot, so adding a listener during fire never throws,
     * and the new listener waits for the next fire.
     */
    private final List<Consumer<FileViewOptions>> listeners = new CopyOnWriteArrayList<>();

    public void addListener(@NotNull Consumer<FileViewOptions> listener) {
        listeners.add(listener);
    }

    void fire(@NotNull FileViewOptions options) {
        for (Consumer<FileViewOptions> listener : listeners) {
            listener.accept(options);
        }
    }
}
