package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs events on the UI thread after the ones pending.
 */
public final class EventBus {
    private EventBus() {
    }

    public static void post(@NotNull Runnable event) {
        UiThread.invokeLater(event);
    }

    /**
     * The event is dropped when its owner dialog is gone by then.
     */
    public static void post(@NotNull Runnable event, @NotNull SetupDialog owner) {
        UiThread.invokeLater(() -> {
            if (!owner.isDisposed()) {
                event.run();
            }
        });
    }
}
