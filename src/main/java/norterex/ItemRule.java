/*
 * Keeps a command's enabled state in step with an observable scope. init registers update as the
 * scope's change listener and runs it once. Each update asks isAvailable again and then runs every
 * state listener. run calls update first, so apply acts on a fresh check even when no change was
 * posted. Subclasses set the name and key stroke, and must call init before the state follows the
 * scope.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A command over a selection scope: available while isAvailable says so, checked again whenever
 * the scope changes.
 */
public abstract class ItemRule {
    private final ObservableItem scope;
    private final List<Runnable> stateListeners = new ArrayList<>();
    private String name;
    private KeyStroke keyStroke;
    /**
     * False until the first update, which init or run performs.
     */
    private boolean enabled;

    protected ItemRule(@NotNull ObservableItem scope) {
        this.scope = scope;
    }

    protected abstract boolean isAvailable(@NotNull Object scope);

    protected abstract void apply(@NotNull Object scope);

    public String getName() {
        return name;
    }

    protected final void setName(String name) {
        this.name = name;
    }

    @Nullable
    public KeyStroke getKeyStroke() {
        return keyStroke;
    }

    protected final void setKeyStroke(@Nullable KeyStroke keyStroke) {
        this.keyStroke = keyStroke;
    }

    /**
     * Starts following the scope.
     */
    protected final void init() {
        scope.addChangeListener(this::update);
        update();
    }

    public final void update() {
        enabled = isAvailable(scope);
        // The listeners are copied, so a listener may register further listeners while this loop
        // runs.
        for (Runnable listener : new ArrayList<>(stateListeners)) {
            listener.run();
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Applies the command when it is available.
     */
    public final void run() {
        update();
        if (enabled) {
            apply(scope);
        }
    }

    void addStateListener(@NotNull Runnable listener) {
        stateListeners.add(listener);
    }
}
