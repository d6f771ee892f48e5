package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Work off the UI thread with a progress display whose Cancel asks the work to stop.
 */
public class ProgressOperation {
    final ProgressDisplay progressDisplay;
    /**
     * Guarded by this operation's lock.
     */
    boolean cancelRequested;

    public ProgressOperation(@NotNull String title, @Nullable Shell parent) {
        progressDisplay = new ProgressDisplay(title, parent, this::cancel);
    }

    public synchronized void cancel() {
        cancelRequested = true;
    }

    /**
     * The listener of one step of the work.
     */
    @NotNull
    public ProgressListener listener(@NotNull String label, int stepIndex, int stepCount) {
        return new ThrottledProgressListener(this, label, stepIndex, stepCount);
    }

    @NotNull
    public Cancellable flag() {
        return new CancellableFlag(this);
    }

    public void done() {
        progressDisplay.close();
    }
}
