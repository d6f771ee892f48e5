package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A list whose items the user moves but does not make: edit hands on nothing.
 */
public final class SimpleListSource implements ActionSource {
    private final TrackedList list;

    public SimpleListSource(@NotNull TrackedList list) {
        this.list = list;
    }

    @NotNull
    @Override
    public TrackedList getList() {
        return list;
    }

    @Override
    public void edit(@NotNull ControlGroup controls, @Nullable Object item, @NotNull Callback callback) {
    }
}
