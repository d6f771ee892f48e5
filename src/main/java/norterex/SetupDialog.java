/*
 * Builds a dialog in two steps. The constructor makes the shell with its message and subtitle, and
 * start adds the subclass contents, the error line and the buttons, then validates and opens the
 * shell. Field changes reported by buttons call validate, which enables the default button only
 * while there is no error message. When the shell is disposed, by OK, Cancel or closing it,
 * onDispose reports accepted to the callback.
 */
package norterex;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog with a message, a subtitle, its contents, an error line and a button bar; start opens
 * it and its callback gets Boolean.TRUE once OK closed it, else FALSE.
 */
public abstract class SetupDialog {
    protected final DialogButtons buttons = new DialogButtons();
    private final OperationContext context;
    private final Shell shell;
    private final String title;
    private final Label subtitle;
    private final DialogButton okButton = new DialogButton(Resources.text("OK"), this::okPressed);
    private final DialogButton cancelButton;
    private Label error;
    private Button ok;
    private boolean accepted;
    /**
     * NONE until start is called, so a dispose before start reports to a callback that does
     * nothing.
     */
    private ResultCallback callback = ResultCallback.NONE;

    protected SetupDialog(int helpId, @NotNull String id, @NotNull String title, @NotNull String message, @NotNull OperationContext context) {
        this.context = context;
        this.title = title;
        Shell parent = context.getShell();
        // Only a dialog with a parent shell is application modal.
        shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL) : new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.RESIZE);
        shell.setText(title);
        shell.setData(id);
        shell.setData("help", helpId);
        shell.setLayout(new GridLayout());
        Label messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setText(message);
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        subtitle = new Label(shell, SWT.NONE);
        // Cancel only disposes the shell, so accepted stays false and onDispose reports false.
        cancelButton = new DialogButton(Resources.text("Cancel"), shell::dispose);
        shell.addListener(SWT.Dispose, event -> onDispose());
        buttons.setOnChange(this::validate);
    }

    @NotNull
    protected abstract Control createContents(@NotNull Composite parent);

    protected abstract void configureButtons(@NotNull ButtonBar buttonBar);

    /**
     * Builds the dialog and shows it.
     */
    public void start(@NotNull ResultCallback callback) {
        this.callback = callback;
        // The contents are added before the error label and the button bar, so in the grid they
        // sit between the subtitle and the error line.
        createContents(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        error = new Label(shell, SWT.WRAP);
        error.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        configureButtons(new ButtonBar(shell));
        // Validates once before opening, so the error line starts with the fields' initial state.
        // The default button, if configureButtons set one, is enabled only while there is no
        // error.
        validate();
        shell.setSize(560, 380);
        shell.open();
    }

    @NotNull
    public Shell getShell() {
        return shell;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    public boolean isDisposed() {
        return shell.isDisposed();
    }

    public void setSubtitle(@NotNull String text) {
        subtitle.setText(text);
    }

    @NotNull
    public DialogButton getOkButton() {
        return okButton;
    }

    @NotNull
    public DialogButton getCancelButton() {
        return cancelButton;
    }

    public void setDefaultButton(@NotNull Button button) {
        ok = button;
        shell.setDefaultButton(button);
    }

    @NotNull
    public Properties getSettings() {
        return context.getSettings();
    }

    /**
     * Shows the fields' first error and lets OK be pressed only without one; true when fine.
     */
    public boolean validate() {
        String message = buttons.validate();
        // A warning, marked by data TRUE, stays while the fields are valid, but an error message
        // always replaces it. For example, after showError("w", true) a valid result leaves "w"
        // shown, while a result of "bad" shows "bad" and drops the warning mark.
        if (message != null || error.getData() == null) {
            showError(message, false);
        }
        if (ok != null && !ok.isDisposed()) {
            ok.setEnabled(message == null);
        }
        return message == null;
    }

    /**
     * Shows the message, a warning stays until another message; null clears it.
     */
    public void showError(@Nullable String message, boolean warning) {
        if (error != null && !error.isDisposed()) {
            error.setText(message != null ? message : "");
            // Only a non-null warning stores TRUE, and validate checks that mark before clearing
            // the line.
            error.setData(warning && message != null ? Boolean.TRUE : null);
            // Lays the parent out again so the label's new text size takes effect.
            error.getParent().layout();
        }
    }

    protected void okPressed() {
        // Must be set before dispose, because disposing fires the listener that reports accepted.
        accepted = true;
        shell.dispose();
    }

    protected void onDispose() {
        callback.onResult(accepted);
    }
}
