/*
 * An ArrayList that runs its Notifier's listeners after each change made through the overridden
 * mutators. Bulk changes are grouped by calling beginUpdate and endUpdate on the notifier: changes
 * inside the bracket only mark a pending change, and the outermost endUpdate runs the listeners
 * once if anything changed.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A list that tells its notifier's listeners of every change; changes between beginUpdate and
 * endUpdate are told once.
 */
public class TrackedList extends ArrayList {
    private final Notifier notifier = new Notifier();

    public TrackedList() {
    }

    public TrackedList(@NotNull Collection items) {
        super(items);
    }

    @NotNull
    public Notifier getNotifier() {
        return notifier;
    }

    /**
     * Replaces the content with the items.
     */
    public void setAll(@NotNull Collection items) {
        // Bracketing clear and addAll makes the replacement notify listeners once, not twice;
        // finally keeps the update count balanced if addAll throws.
        notifier.beginUpdate();
        try {
            clear();
            addAll(items);
        }
        finally {
            notifier.endUpdate();
        }
    }

    @Override
    public boolean add(Object item) {
        super.add(item);
        notifier.changed();
        return true;
    }

    @Override
    public void add(int index, Object item) {
        super.add(index, item);
        notifier.changed();
    }

    @Override
    public boolean addAll(Collection items) {
        // The bulk and by-object mutators notify only when the list really changed, so adding an
        // empty collection or removing an absent item stays silent.
        return changed(super.addAll(items));
    }

    @Override
    public boolean addAll(int index, Collection items) {
        return changed(super.addAll(index, items));
    }

    @Override
    public Object remove(int index) {
        Object item = super.remove(index);
        notifier.changed();
        return item;
    }

    @Override
    public boolean remove(Object item) {
        return changed(super.remove(item));
    }

    @Override
    public boolean removeAll(Collection items) {
        return changed(super.removeAll(items));
    }

    @Override
    public void clear() {
        // Notifies even when the list was already empty.
        super.clear();
        notifier.changed();
    }

    @Override
    public Object set(int index, Object item) {
        Object old = super.set(index, item);
        notifier.changed();
        return old;
    }

    private boolean changed(boolean changed) {
        if (changed) {
            notifier.changed();
        }
        return changed;
    }

    public static final class Notifier {
        private final List<Runnable> listeners = new ArrayList<>();
        private int updates;
        private boolean pending;

        public void addListener(@NotNull Runnable listener) {
            listeners.add(listener);
        }

        public void beginUpdate() {
            // Calls nest: only the endUpdate that brings the count back to zero can run the
            // listeners.
            updates++;
        }

        public void endUpdate() {
            updates--;
            if (updates == 0 && pending) {
                changed();
            }
        }

        void changed() {
            // Inside an update this only records the change; outside one it clears the mark and
            // runs the listeners over a copy, so a listener may add listeners while they run.
            pending = updates > 0;
            if (!pending) {
                for (Runnable listener : new ArrayList<>(listeners)) {
                    listener.run();
                }
            }
        }
    }
}
