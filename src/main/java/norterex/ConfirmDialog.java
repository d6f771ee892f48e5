/*
 * Builds a modal dialog shell in the constructor and shows it in open, reporting the user's answer
 * through a callback. Each button selection calls answer before it disposes the shell, and the
 * shell's dispose listener also calls answer with CANCEL, so the answered flag keeps the callback
 * to a single call with the button's result. Closing the window disposes the shell and so yields
 * CANCEL.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks a question with a header and a message; the callback gets OK (2) for the OK button, and
 * CANCEL (1) for the other one or closing. The id names the dialog.
 */
public final class ConfirmDialog {
    public static final int OK = 2;
    public static final int CANCEL = 1;

    private final Shell shell;
    /**
     * Null until open; an answer given before then is dropped without setting answered.
     */
    private Callback<Integer> callback;
    private boolean answered;

    public ConfirmDialog(@NotNull String id, @NotNull String title, @NotNull String header, @NotNull String message, @NotNull String okLabel, boolean okIsDefault, @NotNull Shell parent) {
        this(DialogKind.QUESTION, id, title, header, message, okLabel, Resources.text("Cancel"), okIsDefault, parent);
    }

    public ConfirmDialog(@NotNull DialogKind kind, @NotNull String id, @NotNull String title, @NotNull String header, @NotNull String message,
                         @NotNull String okLabel, @Nullable String cancelLabel, boolean okIsDefault, @NotNull Shell parent) {
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(title);
        shell.setData(id);
        // In three columns, the icon takes the first and spans two rows beside the header and the
        // message, which each span the other two; the last row holds an empty filler label, then
        // the buttons.
        shell.setLayout(new GridLayout(3, false));
        Label icon = new Label(shell, SWT.NONE);
        icon.setImage(shell.getDisplay().getSystemImage(kind.icon));
        icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 2));
        Label headerLabel = new Label(shell, SWT.WRAP);
        headerLabel.setText(header);
        headerLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Label messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setText(message);
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        new Label(shell, SWT.NONE);
        Button ok = button(okLabel, OK);
        ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        Button cancel = cancelLabel != null ? button(cancelLabel, CANCEL) : null;
        // Without a cancel label only OK exists, so it becomes the default whatever okIsDefault
        // says.
        shell.setDefaultButton(okIsDefault || cancel == null ? ok : cancel);
        shell.addListener(SWT.Dispose, event -> answer(CANCEL));
        shell.pack();
    }

    /**
     * Shows the dialog; the callback gets the answer once.
     */
    public void open(@NotNull Callback<Integer> callback) {
        this.callback = callback;
        shell.open();
    }

    @NotNull
    public Shell getShell() {
        return shell;
    }

    private Button button(String label, int result) {
        Button button = new Button(shell, SWT.PUSH);
        button.setText(label);
        button.addListener(SWT.Selection, event -> {
            answer(result);
            // answer runs first, so the dispose listener's CANCEL finds answered already set and
            // is ignored.
            shell.dispose();
        });
        return button;
    }

    private void answer(int result) {
        if (!answered && callback != null) {
            answered = true;
            callback.call(result);
        }
    }
}
