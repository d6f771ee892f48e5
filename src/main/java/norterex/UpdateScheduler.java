package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Runs scheduled updates on the UI thread a while later, in order, unless flush runs them first.
 */
public final class UpdateScheduler {
    private final int delay;
    private final Control control;
    private final List<Runnable> pending = new ArrayList<>();

    public UpdateScheduler(int delay, @NotNull Control control) {
        this.delay = delay;
        this.control = control;
    }

    public void schedule(@NotNull Runnable update) {
        pending.add(update);
        if (pending.size() == 1) {
            control.getDisplay().timerExec(delay, this::flush);
        }
    }

    public void flush() {
        while (!pending.isEmpty() && !control.isDisposed()) {
            pending.remove(0).run();
        }
    }
}
