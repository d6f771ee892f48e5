/*
 * Builds a one-page wizard shell whose callback is told which button closed it. The constructor
 * makes the shell, modal to the context's shell when there is one, and hooks disposal to the
 * callback; start then builds the subclass's page and the button row, with Finish disabled, and
 * opens the shell. Whatever disposes the shell reports the current result, EXIT unless onButton
 * set another.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A one-page wizard with Finish (button 2) and Exit (button 1); start opens it and its callback
 * gets the button that closed it.
 */
public abstract class WizardDialog {
    public static final int FINISH = 2;
    public static final int EXIT = 1;

    private final Shell shell;
    private Button finish;
    private int result = EXIT;
    /**
     * A no-op until start sets the real callback, so a shell disposed before start reports
     * nowhere.
     */
    private Callback<Integer> callback = button -> { };

    protected WizardDialog(int helpId, @NotNull String pageId, @NotNull OperationContext context) {
        Shell parent = context.getShell();
        // Without a parent shell the wizard becomes a top-level shell on the default display and
        // is not modal.
        shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(Display.getDefault(), SWT.DIALOG_TRIM);
        shell.setText(LicenseTexts.getLicenseTitle());
        shell.setData(pageId);
        shell.setData("help", helpId);
        shell.setLayout(new GridLayout());
        // Disposal, not the button, calls the callback, so each way of closing reports exactly
        // once.
        shell.addListener(SWT.Dispose, event -> callback.call(result));
    }

    protected abstract void createContents(@NotNull Composite parent);

    public void start(@NotNull Callback<Integer> callback) {
        this.callback = callback;
        Composite page = new Composite(shell, SWT.NONE);
        page.setLayout(new GridLayout());
        page.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        createContents(page);
        Composite bar = new Composite(shell, SWT.NONE);
        bar.setLayout(new RowLayout());
        bar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        finish = new Button(bar, SWT.PUSH);
        finish.setText(Resources.text("Finish"));
        finish.addListener(SWT.Selection, event -> onButton(FINISH));
        Button exit = new Button(bar, SWT.PUSH);
        exit.setText(LicenseTexts.getExitLabel());
        exit.addListener(SWT.Selection, event -> onButton(EXIT));
        // Finish starts disabled; the subclass enables it through setFinishEnabled.
        setFinishEnabled(false);
        shell.setSize(600, 420);
        shell.open();
    }

    @NotNull
    public Shell getShell() {
        return shell;
    }

    @NotNull
    public String getTitle() {
        return shell.getText();
    }

    protected void setFinishEnabled(boolean enabled) {
        // Before start the button does not exist, and after disposal it cannot be touched, so both
        // cases are ignored.
        if (finish != null && !finish.isDisposed()) {
            finish.setEnabled(enabled);
        }
    }

    /**
     * Closes the wizard with the button as its result.
     */
    protected void onButton(int buttonId) {
        // The result must be set before dispose, since disposal runs the callback with it.
        result = buttonId;
        shell.dispose();
    }

    protected void apply(@Nullable PendingLicenseChange change, boolean enabled) {
        if (change != null) {
            change.setEnabled(enabled);
        }
    }

    /**
     * Finishes with an enabled pending license.
     */
    protected void commit(@Nullable PendingLicenseChange change) {
        // A null or disabled change leaves the wizard open.
        if (change != null && change.isEnabled()) {
            onButton(FINISH);
        }
    }
}
