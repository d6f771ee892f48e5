package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * The SWT user interface thread.
 */
public final class UiThread {
    private UiThread() {
    }

    public static boolean isUiThread() {
        Display display = Display.getCurrent();
        return display != null;
    }

    public static void assertUi() {
        Assert.check(isUiThread());
    }

    /**
     * Runs the runnable on the UI thread after the events now pending.
     */
    public static void invokeLater(Runnable runnable) {
        Display display = Display.getDefault();
        if (!display.isDisposed()) {
            display.asyncExec(runnable);
        }
    }
}
