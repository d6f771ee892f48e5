/*
 * Shows a small window with a label, a progress bar 300 pixels wide and a Cancel button, and opens
 * it as soon as it is built. Any thread can update or close the window, because each request is
 * posted to the default display's UI thread with asyncExec. Each posted step first checks that the
 * shell still exists, so a request that arrives after the window is gone does nothing. Cancel only
 * runs the given callback and leaves the window open.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A small window with a progress bar and Cancel; it may be told the progress from any thread.
 */
public final class ProgressDisplay {
    private final Display display;
    private final Shell shell;
    private final Label label;
    private final ProgressBar bar;

    /**
     * Widgets are created here directly, so this must run on the thread that owns the default
     * display.
     */
    ProgressDisplay(@NotNull String title, @Nullable Shell parent, @NotNull Runnable onCancel) {
        display = Display.getDefault();
        shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM) : new Shell(display, SWT.DIALOG_TRIM);
        shell.setText(title);
        shell.setData(ProgressDisplay.class.getName());
        shell.setLayout(new GridLayout());
        label = new Label(shell, SWT.NONE);
        label.setText(title);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        bar = new ProgressBar(shell, SWT.HORIZONTAL);
        bar.setLayoutData(new GridData(300, SWT.DEFAULT));
        Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText(Resources.text("Cancel"));
        cancel.addListener(SWT.Selection, event -> onCancel.run());
        shell.pack();
        shell.open();
    }

    /**
     * The label and bar change only later, on the UI thread. total becomes the bar's maximum and
     * done its selection, so 3 of 10 fills the bar three tenths of the way.
     */
    public void setProgress(@NotNull String text, int done, int total) {
        display.asyncExec(() -> {
            if (!shell.isDisposed()) {
                label.setText(text);
                bar.setMaximum(total);
                bar.setSelection(done);
            }
        });
    }

    @NotNull
    public String getText() {
        // Reads the widget directly, so it must be called on the UI thread. It shows only the
        // updates that have already run there.
        return label.getText();
    }

    void close() {
        display.asyncExec(() -> {
            if (!shell.isDisposed()) {
                shell.dispose();
            }
        });
    }
}
