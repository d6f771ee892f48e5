/*
 * Queues each task on a single daemon thread, so tasks run in the order they were submitted and do
 * not keep the JVM alive. The entries only name the task in the failure log.
 */
package norterex;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks over commit entries off the UI thread, one after the other.
 */
public final class TaskExecutor {
    private static final Logger LOG = LoggerFactory.get("norterex.tasks");
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "norterex tasks");
        thread.setDaemon(true);
        return thread;
    });

    public void execute(@NotNull List entries, @NotNull Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            }
            catch (RuntimeException ex) {
                // Only a RuntimeException is caught and logged; an Error is not caught.
                LOG.error("Task on " + entries + " failed", ex);
            }
        });
    }
}
