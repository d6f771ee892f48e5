package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The work of the register dialog: the chosen license file is checked and saved, and register,
 * update and check requests go to the license server, whose answers the session receives.
 */
abstract class LicenseTask {
    /**
     * Told when a request is done.
     */
    interface Listener {
        void onDone();
    }

    final RegisterListener session;
    final Listener listener;
    private final byte[] licenseBytes;
    private final LicenseSource licenseSource;
    private final LicenseChecker checker;
    private final LicenseSettings settings;
    private final boolean confirmLicense;
    private DialogButtons buttons;
    private Text path;
    private Text name;
    private Text email;
    private Label status;
    private Shell shell;
    private boolean disposed;

    LicenseTask(@Nullable byte[] licenseBytes, @NotNull LicenseFileStore store, @NotNull LicenseSource licenseSource, @NotNull Environment environment,
                @NotNull LicenseChecker checker, @NotNull LicenseSettings settings, @NotNull OperationContext context, boolean confirmLicense) {
        this.licenseBytes = licenseBytes;
        this.licenseSource = licenseSource;
        this.checker = checker;
        this.settings = settings;
        this.confirmLicense = confirmLicense;
        session = new OnlineRegistration(this);
        listener = this::release;
    }

    protected abstract void save(byte[] bytes, boolean valid);

    protected boolean isCancelled() {
        return disposed;
    }

    protected void finish(boolean success) {
        release();
    }

    /**
     * Shows the failure and lets the buttons be used again.
     */
    protected void fail(@NotNull String message) {
        showStatus(message);
        release();
    }

    /**
     * Lets the buttons be used again, OK only with valid fields.
     */
    private void release() {
        buttons.setEnabled(true);
        buttons.changed();
    }

    @NotNull
    String getServerUrl() {
        return settings.getServerUrl();
    }

    @NotNull
    Shell getShell() {
        return shell;
    }

    /**
     * The license file field, filled with the current file when it is kept, and the registration
     * name and email for the server's requests.
     */
    @NotNull
    Control createControl(@NotNull Path licensePath, @NotNull Properties settings, boolean readOnly, @NotNull DialogButtons buttons, @NotNull Composite parent) {
        this.buttons = buttons;
        shell = parent.getShell();
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(3, false));
        new Label(composite, SWT.NONE).setText(RegisterTexts.getLicenseFileLabel());
        path = new Text(composite, SWT.BORDER | (readOnly ? SWT.READ_ONLY : SWT.NONE));
        path.setText(licenseBytes != null ? licensePath.toString() : "");
        path.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button browse = new Button(composite, SWT.PUSH);
        browse.setText("...");
        browse.addListener(SWT.Selection, event -> {
            String chosen = new FileDialog(shell, SWT.OPEN).open();
            if (chosen != null) {
                path.setText(chosen);
            }
        });
        name = field(composite, "Name");
        email = field(composite, "Email");
        status = new Label(composite, SWT.WRAP);
        status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        buttons.addValidator(() -> path.getText().isBlank() ? "Choose the license file." : !Files.isRegularFile(Path.of(path.getText())) ? "The license file does not exist." : null);
        path.addListener(SWT.Modify, event -> buttons.changed());
        return composite;
    }

    /**
     * Adds the buttons of the register, update and check requests.
     */
    void configure(@NotNull DialogButtons buttons, @NotNull ButtonBar buttonBar) {
        String[] labels = {"Register Online", "Update", "Check"};
        for (int type = 0; type < labels.length; type++) {
            int licenseType = type;
            buttons.addButton(buttonBar.createButton(new DialogButton(labels[type], () -> {
                buttons.setEnabled(false);
                session.setResult(null, name.getText(), email.getText(), licenseType);
            }), ButtonType.OTHER));
        }
    }

    void dispose() {
        disposed = true;
    }

    /**
     * Reads the chosen file and says whether the checker takes it. A file it refuses is saved only
     * where the change is confirmed with a restart; else it is not taken.
     */
    void start() {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Path.of(path.getText()));
        }
        catch (Exception ex) {
            fail("Cannot read the license file: " + ex.getMessage());
            return;
        }
        LicenseStatus status = checker.check(bytes);
        if (status != LicenseStatus.NON_COMMERCIAL) {
            if (!confirmLicense) {
                fail("The license file is not valid (" + status + ").");
                return;
            }
            showStatus("The license file is not valid (" + status + ").");
        }
        buttons.setEnabled(false);
        EventBus.post(new SaveLicenseTask(new LicenseSaveContext(this), bytes));
    }

    /**
     * Tells in the dialog how a request went.
     */
    static void reportResult(@NotNull LicenseTask task, boolean success, @NotNull String message) {
        task.showStatus(success ? "Sent to " + task.getServerUrl() + "." + message : message);
    }

    void showStatus(@NotNull String message) {
        if (status != null && !status.isDisposed()) {
            status.setText(message);
            status.getParent().layout();
        }
    }

    private static Text field(Composite composite, String label) {
        new Label(composite, SWT.NONE).setText(label);
        Text text = new Text(composite, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        return text;
    }
}
