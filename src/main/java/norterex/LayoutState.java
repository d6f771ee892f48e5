package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The rows a layout works on, and those it has finished.
 */
public final class LayoutState {
    private final List holders;
    private final List done = new ArrayList();

    public LayoutState(@NotNull List holders) {
        this.holders = holders;
    }

    public List getHolders() {
        return holders;
    }

    public List getDone() {
        return done;
    }

    public void markDone(NodeHolder holder) {
        done.add(holder);
    }
}
